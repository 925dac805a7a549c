/*
 * Shows a child's growth pictures and videos in a swipeable pager, opening at the item handed over
 * through invoke. The intent extras fill mediaList, but the pager's page count is allSize, which
 * can exceed what is loaded; swiping past the loaded items asks the grow-time manager for 20 more,
 * and the TimePhotoEvent reply appends them and rebuilds the adapter. Pictures load through
 * ImageLoader with progress shown on their page, while videos are first downloaded to a cache file
 * and then played in a VideoView. The top-right menu's edit and delete report back through
 * onActivityResult or ResultEvent, and after either succeeds finish broadcasts a list update;
 * curIndex ties the counter, overlay text, menu actions and page resets together.
 */
package com.bratalix.app.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.polites.android.GestureImageView;
import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.home.R;
import com.bratalix.app.util.DateTimeUtils;
import com.bratalix.app.util.DownloadTaskListener;
import com.bratalix.app.util.DownloadVideoTask;
import com.bratalix.app.util.ImageUtils;
import com.bratalix.app.util.MyLog;
import com.bratalix.app.util.ShareUtil;
import com.bratalix.app.util.SysConstants;
import com.bratalix.app.util.UmengData;
import com.bratalix.app.util.Utils;
import com.bratalix.app.view.MyViewPager;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.event.growtime.TimePhotoEvent;
import com.bratalix.sdk.modle.GrowMedia;
import com.bratalix.sdk.utils.CollectionUtils;
import com.bratalix.sdk.utils.IOUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看成长照片和视频
 */
public class GrowupNewPicActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, ShareUtil.ShareItemClickListener {
	private ViewPager mPager;
	private ImageAdapter mAdapter;
	/**
	 * Position of the page on screen, used both as the pager position and as the index into
	 * mediaList; it is set in onCreate and onPageSelected and adjusted after a delete.
	 */
	private int curIndex;
	/**
	 * Items loaded so far, possibly fewer than allSize; a load-more batch appends to it and a
	 * successful delete removes from it.
	 */
	private List<GrowMedia> mediaList;
	/**
	 * The item the caller opened, used only to find the starting index; saveFile later overwrites
	 * it with the item being saved.
	 */
	private GrowMedia currentMedia;
	private ShareUtil mShareUtil;
	private User childUser;
	private String TAG = GrowupNewPicActivity.class.getSimpleName();
	private boolean isSendBroadCast = false;// 删除或编辑后发送广播
	Bitmap currentBitmap = null;
	/**
	 * Last total size reported by either progress callback; it appears only in log lines.
	 */
	private long contentLength = 0;
	/**
	 * Set when a tap hides the description overlay; while true, onPageSelected leaves the age and
	 * description untouched so the overlay stays hidden.
	 */
	private boolean isHidenDesc = false;
	private int menuType = 0;
	private TextView tv_age;
	private TextView tv_desc;
	private RelativeLayout rlDesc;
	private RelativeLayout rl_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.growup_pic_layout);
		mPager = (ViewPager) findViewById(R.id.pager);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		rlDesc = (RelativeLayout) findViewById(R.id.rl_desc);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title_bar);

		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.ll_right).setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count);

		// Must run first, because the loop below and everything after it read mediaList,
		// currentMedia, allSize and childUser from the intent.
		initData();// 图片地址
		if (!CollectionUtils.isEmpty(mediaList)) {
			for (int i = 0; i < mediaList.size(); i++) {
				// Matches by id; if nothing matches, curIndex keeps its default of 0 and the first
				// item is shown.
				if (mediaList.get(i).getId() == currentMedia.getId()) {
					curIndex = i;
					break;
				}
			}
			// Counter is 1-based over allSize, not over the loaded list; for example, index 2 with
			// allSize 30 shows "3/30".
			tv_count.setText(curIndex + 1 + "/" + allSize);
		}
		// The age is only filled in when the birthday is not after the item's creation date;
		// otherwise tv_age keeps its layout text.
		if (childUser.getBirthday() <= mediaList.get(curIndex).getCreateDate()) {
			String age = DateTimeUtils.dateToAge(
					new Date(childUser.getBirthday()), new Date(
							mediaList.get(curIndex).getCreateDate()));
			tv_age.setText(age);
		}
		// The description panel is only made visible when the item has text.
		if (!TextUtils.isEmpty(mediaList.get(curIndex).getDesc())) {
			tv_desc.setText(mediaList.get(curIndex).getDesc());
			rlDesc.setVisibility(View.VISIBLE);
		}
		// Runs last so that curIndex is already known when the pager is positioned.
		initAdapter();
	}

	private void initData() {
		// The keys here match the ones written in invoke; "lastPicId" actually carries the paging
		// date, and a missing allSize defaults to 0.
		currentMedia = (GrowMedia) getIntent().getSerializableExtra(
				"file_next_uri");
		allSize = getIntent().getIntExtra("allSize", 0);
		lastCreateDate = getIntent().getLongExtra("lastPicId", 0);
		isfrom = getIntent().getBooleanExtra("isfrom", false);
		childUser = (User) getIntent().getSerializableExtra("childUser");
		mediaList = (List<GrowMedia>) getIntent().getSerializableExtra(
				"file_next_uris");

	}

	private void initAdapter() {
		// A new adapter is how every refresh happens (load more, delete, edit); setAdapter puts a
		// fresh adapter on page 0, so only a non-zero curIndex needs setCurrentItem.
		mAdapter = new ImageAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		if (curIndex > 0) {
			mPager.setCurrentItem(curIndex);
		}
	}
	
	/**
	 * 展示图片，采用ImageLoader加载
	 * @param pagerView
	 * @param image
	 * @param key
	 *            图片URL或本地路径
	 */
	private void showPic(final View pagerView, final ImageView image, String key) {

		if (key.startsWith("http")) {
			beginDownload(pagerView, image, key);
		} else {
			beginDownload(pagerView, image, "file://" + key);
		}
	}

	private void beginDownload(final View pagerView, final ImageView image,
			String key) {
		// The cache file for the key is looked up before loading starts; it is used only to report
		// the downloaded size in the success log.
		final String cachePath = ImageLoader.getInstance().getDiskCache()
				.get(key).getAbsolutePath();
		// Every callback updates the page view passed in, not whichever page is current, so
		// progress lands on the page that asked for the image.
		ImageLoader.getInstance().displayImage(key, image,
				ImageUtils.DIO_DOWN_LYM, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pagerView.findViewById(R.id.llLoading).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String url, View view,
							FailReason failReason) {
						// The user sees only the generic slow-network toast; the failure type is
						// turned into text for the log alone.
						disProgressDialog();
						showToast(getResources().getString(R.string.net_slowly));
						pagerView.findViewById(R.id.llLoading).setVisibility(
								View.GONE);
						String msg = "";
						switch (failReason.getType()) {
						case IO_ERROR:
							msg = "Input/Output error";
							break;
						case DECODING_ERROR:
							msg = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							msg = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							msg = "Out Of Memory error";
							break;
						case UNKNOWN:
							msg = "Unknown error";
							break;
						}
						showAndSaveLog(TAG, "下载失败  mUrl = " + url + "  msg = "
								+ msg, false);
					}

					@Override
					public void onLoadingComplete(String url, View view,
							Bitmap bitmap) {
						disProgressDialog();

						showAndSaveLog(TAG, "下载图片成功 mUrl = " + url
								+ " fileSize = "
								+ Utils.getFileSizeByte(new File(cachePath))
								+ "  contentLength = " + contentLength, false);
						showAndSaveLog(TAG, "下载后获取原图分辨率 Width= "
								+ bitmap.getWidth() + "  Height= "
								+ bitmap.getHeight(), false);

						pagerView.findViewById(R.id.llLoading).setVisibility(
								View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Integer arithmetic; for example, 51200 of 204800 bytes shows "25%" and
						// "50kb/200kb".
						contentLength = total;
						TextView tvProgress = (TextView) pagerView
								.findViewById(R.id.tvProgress);
						tvProgress.setText(current * 100 / total + "%");
						TextView tvDownloadSize = (TextView) pagerView
								.findViewById(R.id.tvDownloadSize);
						tvDownloadSize.setText(current / 1024 + "kb" + "/"
								+ total / 1024 + "kb");
					}
				});
	}

	/* 下载视频 */
	private void downVideo(final View pagerView, final ImageView image,
			String mUrl, String filePath) {
		// Downloads mUrl into filePath; the same path is what instantiateItem and the play button
		// check, so a file left there counts as cached.
		new DownloadVideoTask(mUrl, filePath, new DownloadTaskListener() {
			public void onStartDownload() {
				pagerView.findViewById(R.id.rl_play).setVisibility(View.GONE);
				pagerView.findViewById(R.id.llLoading).setVisibility(
						View.VISIBLE);
			}

			@Override
			public void onProgress(long rate, long total) {
				// Same percentage and kilobyte display as the picture download, fed with long byte
				// counts.
				contentLength = total;
				TextView tvProgress = (TextView) pagerView
						.findViewById(R.id.tvProgress);
				tvProgress.setText(rate * 100 / total + "%");
				TextView tvDownloadSize = (TextView) pagerView
						.findViewById(R.id.tvDownloadSize);
				tvDownloadSize.setText(rate / 1024 + "kb" + "/" + total / 1024
						+ "kb");
			}

			@Override
			public void onFinished(int downloadResult, String filePath,
					String mUrl) {
				disProgressDialog();
				// The play overlay comes back whatever the result; playing still depends on the
				// file existing when the button is tapped.
				pagerView.findViewById(R.id.rl_play).setVisibility(View.VISIBLE);
				pagerView.findViewById(R.id.llLoading).setVisibility(View.GONE);
				// A result of 1 is only accepted if the file also exists and is over 50 KB; for
				// example, 40960 bytes gives 40.0 and counts as a failure, and the file is deleted
				// so that the next time the page is built it downloads again.
				if (downloadResult == 1) {
					File file = new File(filePath);
					if (file.exists()
							&& Utils.getFileSizeByte(file) / 1024.0 > 50) {
						MyLog.getLogger(TAG).d(
								"下载视频成功  mUrl= " + mUrl + "  fileSize = "
										+ Utils.getFileSizeByte(file)
										+ "  contentLength = " + contentLength);
					} else {
						showToast("下载视频失败");
						image.setImageResource(R.drawable.defal_down_lym_fail);
						if (file.exists()) {
							file.delete();
						}
						MyLog.getLogger(TAG).d(
								"下载视频失败_视频小于50kb  mUrl= " + mUrl
										+ "  fileSize = "
										+ Utils.getFileSizeByte(new File(filePath)));
					}
				} else {
					// 判断缓存文件夹是否存在
					if (new File(SysConstants.FILE_DIR_VIDEO).exists()) {
						showToast(getResources().getString(R.string.net_slowly));
						showAndSaveLog(
								TAG,
								"下载失败 mUrl= "
										+ mUrl
										+ "  fileSize = "
										+ Utils.getFileSizeByte(new File(filePath)),
								false);
					} else {
						showToast("下载视频失败  缓存文件夹不存在或被删除,清理后台运行的应用后再重启微家园");
						MyLog.getLogger(TAG).d("下载视频失败--缓存文件夹不存在或被删除");
					}
				}

			};
		}).execute();
	}

	@Override
	public void onClick(View which) {
		super.onClick(which);

		int id = which.getId();
		if (id == R.id.ll_left) {
			// finish is overridden below, so leaving this way also sends the update broadcast if
			// something changed.
			finish();
		} else if (id == R.id.ll_right) {
			// Guards a page that is not loaded yet; for example, with 20 items loaded, page index
			// 20 of 30 has no item until the next batch arrives.
			if (mediaList.size() - 1 < curIndex) {// 异常
				return;
			}
			int type = 1;
			// Each tap builds a new ShareUtil, and this activity receives its item clicks through
			// shareItemClick.
			mShareUtil = new ShareUtil(this, null, null, "", type);
			mShareUtil.setShareItemClickListener(this);
			if (mediaList.get(curIndex)
					.getMediaType() == MediaType.INNER_PIC) {// 内部转载
				// menuType records which menu is open: 1 is a reposted picture (copy, save), 0 is
				// a single picture (copy, save, edit, delete), 2 is a video (edit, delete).
				menuType = 1;
				mShareUtil.showShareDialog(true, mediaList.get(curIndex).getUrl(),
						new String[] { getString(R.string.platform_copy_link),
								getString(R.string.save_img_phone) },
						new int[] { R.drawable.share_icon_copy,
								R.drawable.save_img_icon }, type);
			} else if (mediaList.get(curIndex)
					.getMediaType() == MediaType.PICT) {// 单图
				menuType = 0;
				mShareUtil.showShareDialog(true, mediaList.get(curIndex).getUrl(),
						new String[] { getString(R.string.platform_copy_link),
								getString(R.string.save_img_phone),
								getString(R.string.edit),
								getString(R.string.delete_img) }, new int[] {
								R.drawable.share_icon_copy,
								R.drawable.save_img_icon,
								R.drawable.edit_icon,
								R.drawable.delete_img_icon }, type);
			} else if (mediaList.get(curIndex)
					.getMediaType() == MediaType.VIDEO) {
				// A media type other than these three shows no menu and leaves menuType at its
				// previous value.
				menuType = 2;
				mShareUtil.showShareDialog(false, mediaList.get(curIndex).getUrl(),
						new String[] { getString(R.string.edit),
								getString(R.string.delete) }, new int[] {
								R.drawable.edit_icon,
								R.drawable.delete_img_icon }, type);
			}
		} 

	}

	@Override
	public void shareItemClick(int viewId) {
		// ll1 to ll4 are menu slots by position, so their meaning depends on menuType. For a
		// video, ll1 means edit and ll2 means delete.
		if (viewId == R.id.ll1) {
			if (menuType == 1 || menuType == 0) {
				mShareUtil.copyTextToBoard(mediaList.get(curIndex).getUrl());
			} else {
				editView();
			}
		} else if (viewId == R.id.ll2) {
			if (menuType == 1 || menuType == 0) {
				saveFile();
			} else {
				deleteView();
			}

		} else if (viewId == R.id.ll3) {
			// Slots 3 and 4 exist only in the single-picture menu, so other menu types ignore
			// them.
			if (menuType == 0) {
				editView();
			}
		} else if (viewId == R.id.ll4) {
			if (menuType == 0) {
				deleteView();
			}
		}
		// These checks are separate from the chain above, so share clicks are always counted for
		// analytics whatever menuType is.
		if (viewId == R.id.ly_share_weichat_circle) { // 朋友圈
			MobclickAgent.onEvent(mContext, "growup_pic_share",
					UmengData.growup_pic_share);

		} else if (viewId == R.id.ly_share_weichat) { // 微信
			MobclickAgent.onEvent(mContext, "growup_pic_share",
					UmengData.growup_pic_share);
		} else if (viewId == R.id.ly_share_qq) { // qq
			MobclickAgent.onEvent(mContext, "growup_pic_share",
					UmengData.growup_pic_share);
		}
	}

	@Override
	public void finish() {
		// The broadcast below is still sent after super.finish, since finish only marks the
		// activity to close.
		super.finish();

		// 发送广播通知列表更新
		if (isSendBroadCast) {
			Intent intent = new Intent("com.bratalix.app.homeupdate_circle_list");
			// For isfrom, only two flags are sent; otherwise the whole edited list goes along, and
			// the cast needs mediaList to be an ArrayList at runtime, as invoke passes it.
			if (isfrom) {
				intent.putExtra("isfrom", true);
				intent.putExtra("isRelease", true);
			} else {
				intent.putExtra("editPic", true);
				intent.putExtra("growMedias", (ArrayList<GrowMedia>) mediaList);
			}
			sendBroadcast(intent);
		}
	}

	public void editView() {
		// Request code 0; the returned description is written into the item at curIndex in
		// onActivityResult.
		Intent intent = new Intent(mContext, GrowupPicEditActivity.class);
		intent.putExtra("growMedia", mediaList.get(curIndex));
		startActivityForResult(intent, 0);
		MobclickAgent.onEvent(mContext, "growup_pic_edit",
				UmengData.growup_pic_edit);
	}

	public void deleteView() {
		// The delete is asynchronous; the dialog is dismissed and the item removed when the
		// ResultEvent arrives.
		showProgressDialog(mContext, "", true, null);
		getService().getGrowTimeManager().deleteMediaInfo(
				mediaList.get(curIndex).getId());
		MobclickAgent.onEvent(mContext, "growup_pic_del",
				UmengData.growup_pic_del);
	}

	public void saveFile() {
		currentMedia = mediaList.get(curIndex);

		// For a remote URL the bytes come from ImageLoader's disk cache; if the picture has not
		// been cached, the copy throws, copyFile logs and returns false, and no toast is shown.
		String currentFilePath = ImageLoader.getInstance().getDiskCache()
				.get(currentMedia.getUrl()).getAbsolutePath();
		// Creates the DCIM target directory when it is absent, so the output stream below can be
		// opened.
		if (!new File(SysConstants.DCIM_DIR_ROOT).exists()) {
			try {
				new File(SysConstants.DCIM_DIR_ROOT).mkdirs();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (currentMedia.getUrl().startsWith("http")) {
			try {
				if (copyFile(currentFilePath, SysConstants.DCIM_DIR_ROOT
						+ ImageLoader.getInstance().getDiskCache()
								.get(currentMedia.getUrl()).getName() + ".jpg")) {
					showToast(String.format(mContext
						.getString(R.string.save_pic), SysConstants.DCIM_DIR_ROOT
						+ ImageLoader.getInstance().getDiskCache().get(currentMedia.getUrl()).getName() + ".jpg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Local files keep their last path segment as the name, with ".jpg" added if needed;
			// for example, "/a/b/c.png" is saved as DCIM_DIR_ROOT plus "c.png.jpg".
			String destFile = SysConstants.DCIM_DIR_ROOT
					+ currentMedia.getUrl().split("/")[currentMedia.getUrl().split("/").length-1];
			if (!destFile.endsWith(".jpg")) {
				destFile += ".jpg";
			}
			if (copyFile(currentMedia.getUrl(), destFile)) {
				showToast(String.format(mContext
					.getString(R.string.save_pic), destFile));
			}
		}
	}

	private boolean copyFile(String sourceFile, String destFile) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destFile);
			// Copies in 64 KB chunks until read reports the end, then has the file scanned so it
			// shows up in the gallery.
			byte[] buffer = new byte[64 * 1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
			Utils.scanOneFile(mContext, destFile);
			return true;
		} catch (IOException e) {
			showAndSaveLog(TAG, "保存图片失败 msg = " + e.toString(), false);
			return false;
		} finally {
			IOUtils.safeClose(in);
			IOUtils.safeClose(out);
		}
	}

	/**
	 * Pages number allSize, so a position past the loaded list gets an empty page until a
	 * load-more rebuilds the adapter.
	 */
	public class ImageAdapter extends MyViewPager.MyImageAdapter {

		/**
		 * Tag lookups only find views on pages the pager currently holds; for any other position,
		 * and for non-video tags on picture pages, they return null.
		 */
		public GestureImageView getImageView(ViewPager container, int position) {
			return (GestureImageView) container.findViewWithTag("image-"
					+ position);
		}

		public VideoView getVideoView(ViewPager container, int position) {
			return (VideoView) container.findViewWithTag("video-" + position);
		}

		public RelativeLayout getPlayLayout(ViewPager container, int position) {
			return (RelativeLayout) container
					.findViewWithTag("rlplay-" + position);
		}

		@Override
		public int getCount() {
			return allSize;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Each page object is the inflated root view itself.
			return v == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) GrowupNewPicActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.growup_pic_item_layout,
					container, false);
			final GestureImageView imgDisplay = (GestureImageView) viewLayout
					.findViewById(R.id.wivPhoto);
			final VideoView playView = (VideoView) viewLayout
					.findViewById(R.id.playView);
			final RelativeLayout rl_play = (RelativeLayout) viewLayout
					.findViewById(R.id.rl_play);
			final RelativeLayout root_rl = (RelativeLayout) viewLayout
					.findViewById(R.id.root_rl);
			final RelativeLayout rl_view = (RelativeLayout) viewLayout
					.findViewById(R.id.rl_view);
			final TextView playView_tv = (TextView) viewLayout
					.findViewById(R.id.playView_tv);
			final ImageView playBtn = (ImageView) viewLayout
					.findViewById(R.id.playBtn);
			// These string tags are what getImageView, getVideoView and getPlayLayout look up. The
			// video and rlplay tags are set only on video pages, so those lookups return null for
			// pictures.
			imgDisplay.setTag("image-" + position);
			// Integer position tags: the play button reads its own tag to find its item, and
			// getItemPosition reads the root's tag.
			playBtn.setTag(position);
			playView_tv.setTag(position);
			viewLayout.setTag(position);
			container.addView(viewLayout);
			// Positions past the loaded list skip all content setup and only get the click
			// listeners.
			if (mediaList.size() - 1 >= position
					&& mediaList.get(position) != null) {
				// 展示图片
				if (mediaList.get(position)
						.getMediaType() != MediaType.VIDEO) {
					// Pictures fill the page and hide the play overlay.
					rl_play.setVisibility(View.GONE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.setMargins(0, 0, 0, 0);
					// 设置位置
					imgDisplay.setLayoutParams(lp);
					showPic(viewLayout, imgDisplay, mediaList.get(position)
							.getUrl());
				} else {
					if (mediaList.get(position)
							.getMediaType() == MediaType.VIDEO) {
						playView.setTag("video-" + position);
						rl_play.setTag("rlplay-" + position);
						// The video area is as wide as the display and three quarters as tall; for
						// example, 1080 wide gives 810 high.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								Utils.getDisplayWidth(mContext) * 3 / 4);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						lp.setMargins(0, 0, 0, 0);
						// 设置位置
						imgDisplay.setLayoutParams(lp);
						playView_tv.setLayoutParams(lp);
						root_rl.setLayoutParams(lp);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_view
								.getLayoutParams();
						layoutParams.width = Utils.getDisplayWidth(mContext);
						layoutParams.height = layoutParams.width * 3 / 4;
						rl_view.setLayoutParams(layoutParams);
						// 获取第一帧图片
						ImageLoader.getInstance().displayImage(
								mediaList.get(position).getUrl()
										+ "?vframe/jpg/offset/0/w/320/h/240",
								imgDisplay, ImageUtils.DIO_DOWN_LYM);
						// 缓存的视频文件
						String filePath = SysConstants.FILE_DIR_VIDEO
								+ Utils.getVideoToken(mediaList.get(position)
										.getUrl());
						
						// With no cached file, the download starts as soon as the page is built,
						// which includes neighbouring pages the pager creates in advance.
						if (!new File(filePath).exists()) {
							downVideo(viewLayout, imgDisplay, mediaList
									.get(position).getUrl(), filePath);
						} else {
							// 显示播放按钮
							rl_play.setVisibility(View.VISIBLE);
							playView_tv.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			// Tapping cycles the title bar and description overlay: with both shown, both hide;
			// with both hidden, the title and any description return; with only the title shown,
			// the description appears if there is text and otherwise the title hides.
			imgDisplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rl_title.getVisibility() == View.VISIBLE) {
						if (rlDesc.getVisibility() == View.VISIBLE) {
							isHidenDesc = true;
							rlDesc.setVisibility(View.INVISIBLE);
							rl_title.setVisibility(View.INVISIBLE);
						} else {
							if (curIndex < mediaList.size() && !TextUtils.isEmpty(mediaList.get(curIndex)
									.getDesc())) {
								isHidenDesc = false;
								rlDesc.setVisibility(View.VISIBLE);
							} else {
								rl_title.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						if (rlDesc.getVisibility() == View.VISIBLE) {
							isHidenDesc = true;
							rlDesc.setVisibility(View.INVISIBLE);
							rl_title.setVisibility(View.INVISIBLE);
						} else {
							if (curIndex < mediaList.size() && !TextUtils.isEmpty(mediaList.get(curIndex)
									.getDesc())) {
								isHidenDesc = false;
								rlDesc.setVisibility(View.VISIBLE);
							}
							rl_title.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			// The same toggle as the picture, for taps on a video page's text view.
			playView_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rl_title.getVisibility() == View.VISIBLE) {
						if (rlDesc.getVisibility() == View.VISIBLE) {
							isHidenDesc = true;
							rlDesc.setVisibility(View.INVISIBLE);
							rl_title.setVisibility(View.INVISIBLE);
						} else {
							if (!TextUtils.isEmpty(mediaList.get(curIndex)
									.getDesc())) {
								isHidenDesc = false;
								rlDesc.setVisibility(View.VISIBLE);
							} else {
								rl_title.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						if (rlDesc.getVisibility() == View.VISIBLE) {
							isHidenDesc = true;
							rlDesc.setVisibility(View.INVISIBLE);
							rl_title.setVisibility(View.INVISIBLE);
						} else {
							if (!TextUtils.isEmpty(mediaList.get(curIndex)
									.getDesc())) {
								isHidenDesc = false;
								rlDesc.setVisibility(View.VISIBLE);
							}
							rl_title.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			playBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The position comes from the tag set when the page was built; the file is
					// checked again because the cache can be cleared after the page appears.
					int index = (Integer) v.getTag();
					if (mediaList.size() - 1 >= index) {
						String filePath = SysConstants.FILE_DIR_VIDEO
								+ Utils.getVideoToken(mediaList.get(index)
										.getUrl());
						if (new File(filePath).exists()) {
							// The overlay and first-frame image are hidden so the VideoView
							// underneath becomes visible.
							rl_play.setVisibility(View.GONE);
							imgDisplay.setVisibility(View.GONE);
							play(playView, filePath, mediaList.get(index)
									.getUrl());
						} else {
							showToast("缓存文件夹不存在或被删除");
						}
					}
				}
			});

			return viewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page root must be a RelativeLayout, or this cast fails.
			container.removeView((RelativeLayout) object);
		}

		@Override
		public int getItemPosition(Object object) {
			View view = (View) object;
			int pos = (Integer) view.getTag();
			// POSITION_NONE for the current page tells the pager to recreate it on a data change,
			// while the other pages keep their views.
			return curIndex == pos ? POSITION_NONE : POSITION_UNCHANGED;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		// Restores the page being left: resets its zoom, and on a video page stops playback and
		// brings back the overlay and thumbnail. Only video pages carry all three tags, so the
		// stop branch runs only for them.
		if (curIndex != pos) {// 切换页面时重置上一页
			GestureImageView imageView = mAdapter.getImageView(mPager, curIndex);
			if (imageView != null) {
				imageView.reset();
			}
			RelativeLayout rl_play = mAdapter.getPlayLayout(mPager, curIndex);
			VideoView videoView = mAdapter.getVideoView(mPager, curIndex);
			if (videoView != null && rl_play != null && imageView != null) {
				rl_play.setVisibility(View.VISIBLE);
				videoView.stopPlayback();// 停止播放
				imageView.setVisibility(View.VISIBLE);
			}
		}

		curIndex = pos;
		tv_count.setText(curIndex + 1 + "/" + allSize);
		// 超出已加载的数量且还有剩余时加载更多
		if (curIndex + 1 > mediaList.size() && curIndex + 1 <= allSize
				&& user != null) {
			showProgressDialog(this, "", true, null);
			getService().getGrowTimeManager().getGrowTimePhoto(
					childUser.getUserId(), lastCreateDate, 20);

		}

		// Overlay text is only refreshed for loaded items and when the user has not hidden it; if
		// the birthday is after the creation date, tv_age keeps its previous text.
		if (curIndex < mediaList.size()) {
			if (!isHidenDesc) {
				if (childUser.getBirthday() <= mediaList.get(curIndex)
						.getCreateDate()) {
					String age = DateTimeUtils.dateToAge(
							new Date(childUser.getBirthday()), new Date(
									mediaList.get(curIndex).getCreateDate()));
					tv_age.setText(age);
				}
				if (!TextUtils.isEmpty(mediaList.get(curIndex).getDesc())) {
					rlDesc.setVisibility(View.VISIBLE);
					tv_desc.setText(mediaList.get(curIndex).getDesc());
				} else {
					rlDesc.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the bitmap's memory before the activity goes, then requests a collection.
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	public void onEventMainThread(TimePhotoEvent event) {
		// The dialog is dismissed before the isActivity check, so it closes even when the event is
		// otherwise ignored.
		disProgressDialog();
		if (!isActivity)
			return;

		switch (event.getEvent()) {
		case GET_TIMEGPHOTO_SUCCESS:

			List<GrowMedia> growList = event.getGrowList();
			if (!CollectionUtils.isEmpty(growList)) {
				// The batch is appended, the adapter is rebuilt at curIndex so the new pages get
				// content, and the cursor advances to the last item's creation date; an empty
				// batch changes nothing.
				for (GrowMedia growMedia : growList) {
					mediaList.add(growMedia);
				}
				initAdapter();// 加载更多后刷新adapter
				lastCreateDate = growList.get(growList.size() - 1).getCreateDate();
			}
			break;
		case GET_TIMEGPHOTO_FAILED:
			showToast(event.getMsg());
			break;

		}
	}

	public void onEventMainThread(ResultEvent event) {
		disProgressDialog();
		if (!isActivity)
			return;

		switch (event.getEvent()) {
		case DELETE_MEDIA_SUCCESS:
			isSendBroadCast = true;
			// Removes the item on screen and shrinks the page count to match; with one item left,
			// curIndex is forced to 0.
			mediaList.remove(curIndex);
			allSize--;
			if (!CollectionUtils.isEmpty(mediaList)) {
				if (mediaList.size() == 1) {
					curIndex = 0;
				}
				initAdapter();// 删除后刷新adapter
				// For a non-zero index the counter is refreshed by onPageSelected, which
				// setCurrentItem in initAdapter triggers; at index 0 no page change fires, so it
				// is set here.
				if (curIndex == 0) {
					tv_count.setText(curIndex + 1 + "/" + allSize);
				}
			} else {
				// An empty list closes the screen, and because isSendBroadCast is already set,
				// finish sends the update.
				finish();
			}
			break;
		case DELETE_MEDIA_FAILED:
			showToast(event.getMsg());
			showAndSaveLog(TAG, "删除图片失败" + event.getMsg(), false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is treated as a finished edit: the returned description replaces the
		// current item's, the overlay is shown again, and the adapter is rebuilt at curIndex.
		if (resultCode == RESULT_OK) {
			String desc = data.getStringExtra("desc");
			mediaList.get(curIndex).setDesc(desc);
			isSendBroadCast = true;
			isHidenDesc = false;
			rlDesc.setVisibility(View.VISIBLE);
			tv_desc.setText(mediaList.get(curIndex).getDesc());
			initAdapter();
		}
	}
	private TextView tv_count;
	/**
	 * Total number of items across all batches and the pager's page count; a successful delete
	 * decrements it.
	 */
	private int allSize;
	/**
	 * Creation date of the last loaded item, passed as the paging cursor when more items are
	 * requested.
	 */
	private long lastCreateDate;
	/**
	 * Chooses which extras the update broadcast carries in finish.
	 */
	private boolean isfrom;

	public static void invoke(Context context, GrowMedia media,
			ArrayList<GrowMedia> mediaList, int allSize,
			long lastCreateDate, User user,boolean isfrom) {
		Intent intent = new Intent(context, GrowupNewPicActivity.class);
		// Keys and types must match initData; mediaList is passed as an ArrayList so it can be put
		// as a Serializable extra.
		intent.putExtra("file_next_uri", media);
		intent.putExtra("allSize", allSize);
		intent.putExtra("lastPicId", lastCreateDate);
		intent.putExtra("file_next_uris", mediaList);
		intent.putExtra("childUser", user);
		intent.putExtra("isfrom", isfrom);
		context.startActivity(intent);
	}

	/**
	 * 播放视频
	 * 
	 * @param playView
	 * @param videoPath
	 * @param mUrl
	 */
	public void play(final VideoView playView, final String videoPath,
			final String mUrl) {
		if (TextUtils.isEmpty(videoPath) || playView == null) {
			showToast("未找到该视频");
			return;
		}

		// Returning true marks the error as handled, so VideoView shows no dialog of its own and
		// does not call the completion listener.
		playView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				showToast("播放视频失败");
				MyLog.getLogger(TAG).d(
						"ViewoView 播放视频失败  i = " + what + "  i1 = " + extra + "mUrl ="
								+ mUrl);
				return true;
			}
		});

		playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完重头播放
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!TextUtils.isEmpty(videoPath)) {
					// Detaches the display, resets the player, reattaches the view's surface
					// holder and then sets the path again, so the same file starts over.
					mp.setDisplay(null);
					mp.reset();
					mp.setDisplay(playView.getHolder());
					playView.setVideoPath(videoPath);
					playView.requestFocus();
					playView.start();
				}
			}
		});
		playView.setVideoPath(videoPath);
		playView.start();
	}
}

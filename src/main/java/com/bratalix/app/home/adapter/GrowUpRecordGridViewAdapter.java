/*
 * Binds one feed entry's media items to grid cells, sizing each cell by how many items are shown
 * and loading a thumbnail whose server-side resize suffix matches that size. One item fills the
 * width at 16:9; two or four items use square cells decoded at half size; any other count uses
 * square cells decoded 60px smaller per side. list holds the cells shown and allDatas the full
 * set, which drives the "more" overlay on the last cell and is passed to the viewer on a tap. A
 * tap on a cell either opens the media viewer and sends a refresh broadcast carrying feed, or
 * opens a web page for link items.
 */
package com.bratalix.app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.bratalix.app.activity.WebSubUrlActivity;
import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.home.R;
import com.bratalix.app.home.activity.GrowupNewPicActivity;
import com.bratalix.app.util.ImageLoaderListener;
import com.bratalix.app.util.ImageUtils;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.modle.BrandGrow;
import com.bratalix.sdk.modle.GrowMedia;
import com.bratalix.sdk.utils.CollectionUtils;

import java.util.ArrayList;

public class GrowUpRecordGridViewAdapter extends ArrayAdapter<GrowMedia> {
	/**
	 * Items actually laid out as cells; getView and the click handler index into it by position.
	 */
	ArrayList<GrowMedia> list = new ArrayList<GrowMedia>();
	/**
	 * Full media set of the entry, which can be longer than list; its size decides the overlay
	 * count.
	 */
	ArrayList<GrowMedia> allDatas = new ArrayList<GrowMedia>();
	Context mContext;
	/**
	 * Overwritten on every getView call, so it only holds the decode size of the last bound cell.
	 */
	private ImageSize imageSize;
	private BrandGrow feed;
	private String TAG = GrowUpRecordGridViewAdapter.class.getSimpleName();
	/**
	 * Edge length in pixels that all three layout branches derive their cell and URL sizes from.
	 */
	private int unitWidth;
	private User childUser;

	public GrowUpRecordGridViewAdapter(final Context context,
			ArrayList<GrowMedia> objects, int unitWidth, ArrayList<GrowMedia> allDatas,User childUser,BrandGrow feed) {
		super(context, 0, objects);
		mContext = context;
		this.childUser = childUser;
		this.unitWidth = unitWidth;
		this.feed = feed;
		// Both lists are replaced only when both are non-null; otherwise list and allDatas stay
		// empty while the base adapter still receives objects.
		if (objects != null && allDatas != null) {
			this.allDatas = allDatas;
			list = objects;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.growuprecord_grid_item, parent, false);
			// 标识状态的- - - -
			holder.startRl = (RelativeLayout) convertView
					.findViewById(R.id.ll_status_btn);
			// 更多照片， 提示需要点击查看更多图片
			holder.ll_more_pic = (RelativeLayout) convertView
					.findViewById(R.id.ll_more_pic);
			holder.pic_count = (TextView) convertView
					.findViewById(R.id.tv_pic_count);
			// 展示图片列表
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The position is stored on the view so the click handler reads the cell's current
		// position rather than a value captured for a recycled view.
		holder.iv.setTag(position);
		String urlSuffix = "";
		holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A recycled view may carry the play mark of a video; only video cells show it.
		holder.startRl.setVisibility(View.GONE);
		// A single item fills the width at 16:9, using integer division: unitWidth 720 gives a
		// 720x405 cell.
		if (list.size() == 1) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					unitWidth, unitWidth * 9 / 16);
			// Media types other than PICT and VIDEO leave urlSuffix empty, so the raw URL is
			// loaded.
			if (list.get(position).getMediaType() == MediaType.PICT) {
				holder.startRl.setVisibility(View.GONE);
				// Asks the server for a 16:9 JPEG at the cell size, so unitWidth 720 requests
				// w/720/h/405.
				urlSuffix = "?imageView2/1/w/" + unitWidth + "/h/" + unitWidth * 9
						/ 16 + "/format/jpg";
			} else if (list.get(position).getMediaType() == MediaType.VIDEO) {
				holder.startRl.setLayoutParams(p);
				// Takes the first video frame at offset 0 as the thumbnail, at the same 16:9 size.
				urlSuffix = "?vframe/jpg/offset/0/w/" + unitWidth + "/h/" + unitWidth * 9
						/ 16;
				holder.startRl.setVisibility(View.VISIBLE);
			}
			holder.iv.setLayoutParams(p);
			// Decodes at half the cell size: unitWidth 720 gives 360x202, since 720*9/32 is 202.5
			// truncated.
			imageSize = new ImageSize(unitWidth / 2, unitWidth * 9 / 32);
			ImageLoader.getInstance().displayImage(
					list.get(position).getUrl() + urlSuffix,
					new ImageViewAware(holder.iv), ImageUtils.DIO_DOWN_LYM, imageSize,
					new ImageLoaderListener(TAG), null);
		} else if (list.size() != 2 && list.size() != 4) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					unitWidth, unitWidth);
			if (list.get(position).getMediaType() == MediaType.PICT) {
				holder.startRl.setVisibility(View.GONE);
				urlSuffix = "?imageView2/1/w/" + unitWidth + "/h/" + unitWidth
						+ "/format/jpg";
			} else if (list.get(position).getMediaType() == MediaType.VIDEO) {
				holder.startRl.setLayoutParams(p);
				holder.startRl.setVisibility(View.VISIBLE);
				urlSuffix = "?vframe/jpg/offset/0/w/" + unitWidth + "/h/" + unitWidth;
			}
			holder.iv.setLayoutParams(p);
			// Decodes at 60px less than the cell on each side. For example, unitWidth 240 gives
			// 180x180. A unitWidth of 60 or less gives a non-positive size.
			imageSize = new ImageSize(unitWidth - 60, unitWidth - 60);
			ImageLoader.getInstance().displayImage(
					list.get(position).getUrl() + urlSuffix,
					new ImageViewAware(holder.iv), ImageUtils.DIO_DOWN_LYM, imageSize,
					new ImageLoaderListener(TAG), null);
		} else {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					unitWidth, unitWidth);
			if (list.get(position).getMediaType() == MediaType.PICT) {
				holder.startRl.setVisibility(View.GONE);
				urlSuffix = "?imageView2/1/w/" + unitWidth + "/h/" + unitWidth
						+ "/format/jpg";
			} else if (list.get(position).getMediaType() == MediaType.VIDEO) {
				holder.startRl.setLayoutParams(p);
				holder.startRl.setVisibility(View.VISIBLE);
				urlSuffix = "?vframe/jpg/offset/0/w/" + unitWidth + "/h/" + unitWidth;
			}
			holder.iv.setLayoutParams(p);
			// Counts of two and four decode at half the cell edge, so unitWidth 300 gives 150x150.
			imageSize = new ImageSize(unitWidth / 2, unitWidth / 2);
			ImageLoader.getInstance().displayImage(
					list.get(position).getUrl() + urlSuffix,
					new ImageViewAware(holder.iv), ImageUtils.DIO_DOWN_LYM, imageSize,
					new ImageLoaderListener(TAG), null);
		}
		// Only the final shown cell carries the overlay, and only when the full set has more than
		// nine items: allDatas of 15 with 9 shown cells puts "15张" on position 8.
		if (allDatas.size() > 9 && position == list.size() - 1) {
			holder.ll_more_pic.getLayoutParams().width = unitWidth;
			holder.ll_more_pic.getLayoutParams().height = unitWidth;
			holder.ll_more_pic.setVisibility(View.VISIBLE);
			holder.pic_count.setText(allDatas.size() + "张");
		} else {
			// Hidden in every other case so a recycled cell does not keep an earlier overlay.
			holder.ll_more_pic.setVisibility(View.GONE);
		}
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CollectionUtils.isEmpty(list)) {
					int index = (Integer) v.getTag();
					// Link items open a web page with their target URL and description instead of
					// the viewer.
					if (list.get(index).getMediaType() != MediaType.URL) {
						// Opens the viewer on the allDatas item at the same index as the tapped
						// cell, with the full set and its size.
						GrowupNewPicActivity.invoke(mContext, allDatas.get(index), allDatas, allDatas.size(), 0, childUser,false);
						// Broadcasts the entry with isnewPic set so receivers of this action can
						// update the feed list.
						Intent intent = new Intent("com.bratalix.app.homeupdate_circle_list");
						intent.putExtra("isnewPic", true);
						intent.putExtra("feed", feed);
						mContext.sendBroadcast(intent);
					} else {
						WebSubUrlActivity.invoke(mContext, list.get(index).getToUrl(),
								list.get(index).getDesc());
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the cell's child views on the inflated view so recycled cells skip findViewById.
	 */
	class Holder {
		public RelativeLayout startRl;
		public RelativeLayout ll_more_pic;
		public ImageView iv;
		public TextView pic_count;
	}
	
}

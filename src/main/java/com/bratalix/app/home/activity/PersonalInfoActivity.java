/*
 * Shows the signed-in user's profile, with avatar, nickname, level bar, medals and reward
 * indicators, and lets the user replace the avatar or nickname. onResume draws the cached avatar
 * and nickname through getData and asks the user manager for a server refresh. The UserEvent
 * FROM_SERVICE_USER_SUCCESS then fills in the level, medals, reward flags and share URL. An avatar
 * change goes from the camera or gallery, through ClipPictureActivity, to a file upload; the
 * UploadFileEvent puts the new URL on parentData and sends updateUserInfo. A nickname change goes
 * through EditTextNameActivity to updateParentInfo, and the shared state field decides which
 * success toast UPDATE_USER_SUCCESS shows.
 */
package com.bratalix.app.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratalix.app.activity.ClipPictureActivity;
import com.bratalix.app.activity.EditTextNameActivity;
import com.bratalix.app.adapter.MedalAdapter;
import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;
import com.bratalix.app.util.ImageUtils;
import com.bratalix.app.util.MyLog;
import com.bratalix.app.util.PreferenceUtils;
import com.bratalix.app.util.ShareUtil;
import com.bratalix.app.util.SysConstants;
import com.bratalix.app.util.Utils;
import com.bratalix.rpc.proto.FetchType;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.system.UploadFileEvent;
import com.bratalix.sdk.event.user.UserEvent;
import com.bratalix.sdk.modle.Attachment;
import com.bratalix.sdk.modle.ScoreMedal;
import com.bratalix.sdk.utils.BeanUtils;
import com.bratalix.sdk.utils.CollectionUtils;

import java.io.File;
import java.util.List;

/**
 * 个人资料：头像、昵称、等级与勋章
 */
public class PersonalInfoActivity extends BaseActivity implements ShareUtil.ShareItemClickListener {
    /**
     * 调用照相机返回图片文件 requestcode
     */
    private static final int CAMERA_REQUEST_CODE = 105;

    /**
     * 调用图库 requestcode
     */
    private static final int IMAGE_REQUEST_CODE = 104;
    /**
     * SDK 19 及以上调用图库 requestcode
     */
    private static final int SELECT_PIC_KITKAT = 103;

    // 裁剪后的图片返回 requestcode
    public static final int RESULT_CLIPPICTURE = 108;
    /**
     * Request code for EditTextNameActivity; its result carries the edited nickname under "name"
     * and is read in onActivityResult.
     */
    public static final int RESULT_CUSTOMNAME = 110;

    /**
     * Holds the attachment from the most recent UPLOAD_COMPETED event; its file URL becomes the
     * new avatar.
     */
    private Attachment attachment = null;
    /**
     * Set to 5 by both avatar choices and to 7 by the nickname click. Nothing resets it, so the
     * toast on a later update reflects the last edit the user started.
     */
    int state = 0;// 5头像 7昵称


    private ImageView arrow;
    private ImageView pb_crown;

    private ProgressBar pb_my_level;
    private TextView tv_my_level_pic;
    private LinearLayout ll_go_share;
    private RelativeLayout rl_no_medal;
    private TextView tv_get_prize;
    private ImageView iv_can_get_prize;
    /**
     * Filled by getData from the user manager; the nickname click reads its custom name, so
     * getData must have found a logged-in user first.
     */
    public User currentUser;
    private ImageView iv_userinfo_icon;

    private RelativeLayout rl_my_nickname;
    private RelativeLayout my_child_all;
    private GridView gv_medal;
    private TextView tv_userinfo_nickname;


    /**
     * 当前亲子账号数据
     */
    private User parentData;//用户基本数据


    /**
     * 照相使用到的路径
     */
    private String photoPath;
    /**
     * 裁剪后图片路径
     */
    private String photoNextPath;

    /**
     * Set to a millisecond timestamp plus ".jpg" when the camera is chosen.
     */
    private String photoName;
    private ShareUtil mShareUtil;
    /**
     * Share link from the server refresh. It stays null until FROM_SERVICE_USER_SUCCESS arrives,
     * and the share click does nothing while it is empty.
     */
    private String itemUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initUi looks up its views.
        setContentLayout(R.layout.personal_info_activity_layout);


        setLeftBack("返回", true, false);
        setTitle("个人资料");

        // The right-hand "添加宝宝" button is handled in onclickRightNext.
        setRightNext(true, "添加宝宝", 0, true);
        initUi();
        // parentData is the object later edited and sent to updateUserInfo. It is set only when
        // user is non-null; when it stays null, both nickname and avatar updates are skipped.
        if (user != null)
            parentData = BeanUtils.clone(getService().getUserManager()
                    .getUserInfo(user.getUserId()));
        // A missing extra defaults to 0 and skips this block; any non-zero value marks medals as
        // fetched now and resets the "medal" counter.
        int newMedal = getIntent().getIntExtra("newMedal", 0);
        if (newMedal != 0) {
            getService().getFeedManager().setLastFetchTime(FetchType.MEDAL);
            getService().getCounterManager().resetCounter("medal");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The refreshed fields are applied in onEventMainThread(UserEvent) under
        // FROM_SERVICE_USER_SUCCESS; getData meanwhile shows what the user manager already holds.
        if (user != null)
            getService().getUserManager().getUserInfoFromServer(user.getUserId());
        getData();

    }

    private void initUi() {
        iv_userinfo_icon = (ImageView) findViewById(R.id.iv_userinfo_icon);

        tv_userinfo_nickname = (TextView) findViewById(R.id.tv_userinfo_nickname);
        rl_my_nickname = (RelativeLayout) findViewById(R.id.rl_my_nickname);
        my_child_all = (RelativeLayout) findViewById(R.id.my_child_all);
        pb_my_level = (ProgressBar) findViewById(R.id.pb_my_level);
        // A maximum of 100 lets the server's level percent go straight into setProgress, and lets
        // VIP users get a full bar with 100.
        pb_my_level.setMax(100);
        tv_my_level_pic = (TextView) findViewById(R.id.tv_my_level_pic);
        pb_crown = (ImageView) findViewById(R.id.pb_crown);
        ll_go_share = (LinearLayout) findViewById(R.id.ll_go_share);
        rl_no_medal = (RelativeLayout) findViewById(R.id.rl_no_medal);
        tv_get_prize = (TextView) findViewById(R.id.tv_get_prize);
        iv_can_get_prize = (ImageView) findViewById(R.id.iv_can_get_prize);
        arrow = (ImageView) findViewById(R.id.prize_arrow);
        gv_medal = (GridView) findViewById(R.id.gv_medal);

        // All four views route to onClick; tv_get_prize gets its listener only once the server
        // reports a reward.
        iv_userinfo_icon.setOnClickListener(this);
        rl_my_nickname.setOnClickListener(this);
        my_child_all.setOnClickListener(this);
        ll_go_share.setOnClickListener(this);
    }


    @Override
    public void getData() {
        // Without a service or a logged-in user, the avatar and nickname views keep whatever they
        // showed before.
        if (getService() != null && getService().getLoginManager().getCurrentUser() != null) {


            currentUser = getService().getUserManager().getUserInfo(getService().getLoginManager().getCurrentUser().getUserId());

            // Appends a query that asks the image host for a 160-by-160 JPEG rendition of the
            // avatar URL.
            ImageLoader.getInstance().displayImage(currentUser.getAvatar() + "?imageView2/1/w/" + 160 + "/h/" + 160 + "/format/jpg", iv_userinfo_icon, ImageUtils.DIO_USER_ICON);
            // TextUtils.isEmpty covers both null and "", so either case falls back to
            // Utils.getCombinedName.
            tv_userinfo_nickname.setText(TextUtils.isEmpty(currentUser.getCustomName()) ? Utils.getCombinedName(currentUser) : currentUser.getCustomName());

        }
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_prize: {
                // Reached only after FROM_SERVICE_USER_SUCCESS reports a reward, because only then
                // is tv_get_prize enabled and given this listener.
                Intent intent = new Intent("com.bratalix.app.home.GetPrizeAction");
                startActivity(intent);
                break;
            }
            case R.id.iv_userinfo_icon:

                // The photo and album choices continue in onclickBtn1 and onclickBtn2.
                showBtnDialog(new String[]{getString(R.string.btn_info_photo), getString(R.string.btn_info_photo_album), getString(R.string.btn_cancel)});// 显示时弹出选择对话框

                break;

            case R.id.rl_my_nickname:
                // Marks the pending edit as a nickname so UPDATE_USER_SUCCESS shows the nickname
                // toast.
                state = 7;
                Intent custom_intent = new Intent(this, EditTextNameActivity.class);
                custom_intent.putExtra("title", "修改昵称");
                custom_intent.putExtra("hint", "请输入昵称");
                // Starts from the custom name the screen shows; the edited value comes back under
                // "name" as RESULT_CUSTOMNAME.
                custom_intent.putExtra("name", currentUser.getCustomName());

                startActivityForResult(custom_intent, RESULT_CUSTOMNAME);

                break;
            case R.id.my_child_all: {
                Intent intent = new Intent("com.bratalix.app.home.myUserInfoActivityAction");

                startActivity(intent);

                break;
            }


            case R.id.ll_go_share:

                // The dialog offers a single copy-link item, and its click comes back through
                // shareItemClick.
                if (!TextUtils.isEmpty(itemUrl)) {
                    mShareUtil = new ShareUtil(this, getResources().getString(R.string.share_medal_title), getResources().getString(R.string.share_medal_content), "", 0);
                    mShareUtil.setShareItemClickListener(this);
                    mShareUtil.showShareDialog(true, itemUrl, new String[]{this.getString(R.string.platform_copy_link)}, new int[]{R.drawable.save_img_icon});

                }

                break;

            default:
                break;
        }
    }


    /****
     * 使用照相
     */
    @Override
    public void onclickBtn1() {
        super.onclickBtn1();
        // Marks the pending edit as an avatar change for the success toast.
        state = 5;
        photoName = System.currentTimeMillis() + ".jpg";
        photoPath = SysConstants.FILE_DIR_ROOT + photoName;
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes to a fixed test.jpg under FILE_DIR_ROOT. The CAMERA_REQUEST_CODE
        // branch reads the same path, so the two must stay in step.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SysConstants.FILE_DIR_ROOT + "test" + ".jpg")));
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /*******
     * 使用相册
     */
    @Override
    public void onclickBtn2() {
        super.onclickBtn2();
        // Marks the pending edit as an avatar change for the success toast.
        state = 5;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        // On SDK 19 and above the pick returns under SELECT_PIC_KITKAT, otherwise under
        // IMAGE_REQUEST_CODE. Both branches in onActivityResult resolve the Uri the same way.
        if (Build.VERSION.SDK_INT >= 19) {
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        } else {
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code of 0 is ignored entirely, including the call to super.
        if (requestCode != 0) {

            switch (requestCode) {

                case SELECT_PIC_KITKAT:

                    if (data != null) {
                        System.out.println("data.getData():" + data.getData());
                        // Utils.getPath turns the returned content Uri into a file path for the
                        // clipper; type "1" marks a gallery image, while the camera branch sends
                        // "0".
                        String url = Utils.getPath(mContext, data.getData());
                        System.out.println("url:" + url);


                        Intent intent = new Intent(mContext, ClipPictureActivity.class);
                        intent.putExtra("path", url);
                        intent.putExtra("type", "1");
                        startActivityForResult(intent, RESULT_CLIPPICTURE);
                    } else {
                        // A cancelled pick with no data returns here and skips
                        // super.onActivityResult.
                        return;
                    }

                    break;
                case CAMERA_REQUEST_CODE:

                    // 等待相机写完图片文件
                    try {
                        // Pauses one second so the camera has time to finish writing the file
                        // before its length is checked. If the capture was cancelled, or the file
                        // is missing or empty, nothing further happens.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    File tempFile = new File(SysConstants.FILE_DIR_ROOT + "test" + ".jpg");
                    // Both conditions must hold, so a cancelled capture or an empty file leaves
                    // the avatar unchanged.
                    if (resultCode == RESULT_OK && tempFile.length() > 0) {

                        MyLog.getLogger(this.getClass()).d("上传头像==>MyInfoActivity:tempFile:" + tempFile.getAbsolutePath());

                        Intent intent = new Intent(mContext, ClipPictureActivity.class);
                        intent.putExtra("path", tempFile.getAbsolutePath());
                        intent.putExtra("type", "0");
                        startActivityForResult(intent, RESULT_CLIPPICTURE);
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    if (data != null) {
                        System.out.println("data.getData():" + data.getData());
                        MyLog.getLogger(this.getClass()).d("上传头像==>MyInfoActivity:data.getData():" + data.getData());
                        String url = Utils.getPath(mContext, data.getData());
                        System.out.println("url:" + url);

                        Intent intent = new Intent(mContext, ClipPictureActivity.class);
                        intent.putExtra("path", url);
                        intent.putExtra("type", "1");
                        startActivityForResult(intent, RESULT_CLIPPICTURE);
                    } else {
                        return;
                    }

                    break;
                case RESULT_CLIPPICTURE:


                    if (data != null) {

                        // ClipPictureActivity hands back the clipped image path under "picPath";
                        // an empty path does nothing.
                        String path = data.getStringExtra("picPath");

                        if (!TextUtils.isEmpty(path)) {
                            // The progress dialog stays up until an UploadFileEvent dismisses it.
                            showProgressDialog(mContext, "正在上传头像", true, null);
                            photoNextPath = path;
                            String newPath = SysConstants.FILE_upload_ROOT + "user.png";
                            // Tries to write a copy named user.png into FILE_upload_ROOT; when
                            // saveBitmap reports failure, the clipped file itself is uploaded
                            // instead.
                            boolean isSuccess = Utils.saveBitmap(path, "user.png", SysConstants.FILE_upload_ROOT, 150);
                            if (!isSuccess) {
                                newPath = photoNextPath;
                            }

                            // The outcome arrives as an UploadFileEvent, handled below.
                            getService().getFileManager().uploadFile(new File(newPath), 1);
                        }

                    } else {
                        return;
                    }
                    break;
                case RESULT_CUSTOMNAME:
                    if (data != null) {

                        // A null name is ignored. An empty name still reaches updateParentInfo.
                        if (data.getStringExtra("name") != null)
                            updateParentInfo(data.getStringExtra("name"));
                    } else {
                        return;
                    }


                    break;
                default:
                    break;
            }
            // Reached for every non-zero request code except the early returns on missing data.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With a null parentData nothing is sent, so no success or failure event follows. An empty
     * nickname leaves the custom name as it was but still sends the update.
     */
    public void updateParentInfo(String nickname) {
        if (parentData != null) {
            if (!TextUtils.isEmpty(nickname))
                parentData.setCustomName(nickname);
            getService().getUserManager().updateUserInfo(parentData);
        }

    }


    public void onEventMainThread(UploadFileEvent event) {
        // Upload events are ignored while isActivity is false.
        if (isActivity) {

            switch (event.getEvent()) {
                case UPLOAD_COMPETED:
                    attachment = event.getAttachment();
                    // The URL goes onto parentData, which is saved, and onto user, so both hold
                    // the new avatar.
                    if (parentData != null && attachment != null) {
                        parentData.setAvatar(attachment.getFileUrl());
                        user.setAvatar(attachment.getFileUrl());
                        getService().getUserManager().updateUserInfo(parentData);
                        disProgressDialog();
                        // Sends "profileChange" through sendTouChuan; the update success branch
                        // sends it again once the server confirms.
                        sendTouChuan("profileChange");

                        showAndSaveLog(TAG, "上传头像成功" + attachment.getFileUrl(), false);
                    }

                    break;
                case UPLOAD_FAILED:
                    disProgressDialog();
                    showDialog("", getString(R.string.upload_icon_msg), "", getResources().getString(R.string.btn_ok), false);
                    showAndSaveLog(TAG, "上传图头像失败" + event.getMsg(), false);
                    break;

                default:
                    break;
            }
        }
    }


    public void onEventMainThread(UserEvent event) {
        switch (event.getEvent()) {
            case UPDATE_USER_SUCCESS:
                // Any other state value shows no toast, but the broadcast and reload below still
                // run.
                if (state == 5) {
                    showToast("修改头像成功");
                } else if (state == 7) {
                    showToast("修改昵称成功");
                }
                sendTouChuan("profileChange");
                showAndSaveLog(TAG, "修改信息成功", false);
                // Reloads the avatar and nickname from the user manager so the new values show.
                getData();
                break;

            case UPDATE_USER_FAILED:
                showToast(event.getMsg());
                showAndSaveLog(TAG, "修改信息失败" + event.getMsg(), false);
                break;

            case FROM_SERVICE_USER_SUCCESS:
                // Copies VIP status, level, bean score and both reward flags into preferences
                // under their SysConstants keys, then drives the medal grid, level bar, level
                // label and reward views from the same user.
                itemUrl = event.getUser().getShareUrl();
                PreferenceUtils.setPrefBoolean(mContext, SysConstants.is_vip, event.getUser().isVip());
                PreferenceUtils.setPrefInt(mContext, SysConstants.user_level, event.getUser().getLevel());
                PreferenceUtils.setPrefInt(mContext, SysConstants.user_bean, event.getUser().getDeployScore());
                PreferenceUtils.setPrefBoolean(mContext, SysConstants.has_reward, event.getUser().isHasReward());
                PreferenceUtils.setPrefBoolean(mContext, SysConstants.has_new_reward, event.getUser().isHasnewReward());

                List<ScoreMedal> medals = event.getUser().getMedal();
                setMedal(medals);
                setLevelPercent(event.getUser().getLevelPercent(), event.getUser().isVip());
                setLevelText(event.getUser().getLevel(), event.getUser().isVip());
                // hasnewReward only toggles the badge image, while hasReward decides whether the
                // prize link is usable; INVISIBLE keeps the arrow's space in the layout.
                if (event.getUser().isHasnewReward()) {
                    iv_can_get_prize.setVisibility(View.VISIBLE);

                } else {
                    iv_can_get_prize.setVisibility(View.GONE);
                }
                if (event.getUser().isHasReward()) {
                    arrow.setVisibility(View.VISIBLE);
                    tv_get_prize.setEnabled(true);
                    tv_get_prize.setOnClickListener(this);
                } else {
                    arrow.setVisibility(View.INVISIBLE);
                    tv_get_prize.setEnabled(false);
                }


                showAndSaveLog(TAG, "获取信息成功", false);
                break;

            case FROM_SERVICE_USER_FAILED:
                showToast(event.getMsg());
                showAndSaveLog(TAG, "获取信息失败" + event.getMsg(), false);
                break;

            default:
                break;
        }
    }


    private void setMedal(List<ScoreMedal> medals) {
        // CollectionUtils.isEmpty covers null and empty lists. This branch only shows the no-medal
        // panel and leaves the grid and share row as they are.
        if (CollectionUtils.isEmpty(medals)) {
            rl_no_medal.setVisibility(View.VISIBLE);
        } else {
            rl_no_medal.setVisibility(View.GONE);
            ll_go_share.setVisibility(View.VISIBLE);
            gv_medal.setVisibility(View.VISIBLE);
            // A new adapter is built on every refresh rather than updating the old one.
            MedalAdapter adapter = new MedalAdapter(mContext, medals);
            gv_medal.setAdapter(adapter);
        }

    }

    private void setLevelPercent(int percent, boolean isVip) {
        // VIP users get the crown and a full bar whatever percent says; a non-VIP at 40 shows 40
        // of 100.
        if (isVip) {
            pb_crown.setVisibility(View.VISIBLE);
            pb_my_level.setProgress(100);
        } else {
            pb_my_level.setProgress(percent);
        }


    }

    private void setLevelText(int level, boolean isVip) {
        if (isVip) {
            tv_my_level_pic.setText("VIP");
        } else {
            // A non-VIP at level 3 shows "Lv 3"; VIP users see "VIP" instead of a number.
            tv_my_level_pic.setText("Lv " + level);
        }


    }


    @Override
    public void onclickRightNext() {
        // Opens the same action as the my_child_all row, adding from=addChild.
        Intent intent = new Intent("com.bratalix.app.home.myUserInfoActivityAction");

        intent.putExtra("from", "addChild");
        startActivity(intent);
    }

    @Override
    public void shareItemClick(int viewId) {
        switch (viewId) {
            // Only the copy-link item is handled, and it copies itemUrl; mShareUtil is null until
            // the share dialog has been opened once.
            case R.id.ll1:
                if (mShareUtil != null)
                    mShareUtil.copyTextToBoard(itemUrl);
                break;
            default:
                break;

        }
    }
}

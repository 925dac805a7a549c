/*
 * Shares a link or an image to QQ, WeChat or WeChat Moments through the Umeng share SDK, or hands
 * the link to in-app share screens. The constructor fixes the title, content, preview image and
 * type. A dialog built by showShareDialog maps each tapped item to a share method, notifies the
 * optional listener and dismisses itself. Type 0 sends the title, text, link and preview image,
 * while any other type sends the url argument as a bare image. One UMShareListener reports every
 * outcome with a toast; on success it also records an analytics event when shareFlag is set and
 * calls the feed manager's shareToQzq.
 */
package com.bratalix.app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;

import com.bratalix.app.R;
import com.bratalix.app.BratalixApp;
import com.bratalix.app.activity.ShareChatActivity;
import com.bratalix.app.activity.ShareQzqActivity;
import com.bratalix.app.view.DialogAlbumView;
import com.bratalix.sdk.facade.CoreService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtil {

    private Activity mContext;
    /**
     * imageUrl starts as "" and changes only when the constructor gets a non-empty icon URL; the
     * in-app share screens receive it as shareIconUrl.
     */
    private String shareTitle,shareContent,imageUrl = "";
    private UMImage img;
    /**
     * 0 selects a text-and-link share; every other value shares the url argument as an image.
     */
    private int type;
    /**
     * Gates only the analytics events in onResult; the toasts and the feed call happen regardless
     * of it.
     */
    private boolean shareFlag = false;

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
                // The flag is read when the result arrives, so setShareFlag must be called before
                // then. Platforms other than QQ, WeChat and Moments log no event.
                if(shareFlag){
                    if (platform == SHARE_MEDIA.QQ) {
                        MobclickAgent.onEvent(mContext, "growup_feed_share_qq", UmengData.growup_feed_share_qq);
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        MobclickAgent.onEvent(mContext,"growup_feed_share_weixin",UmengData.growup_feed_share_weixin);
                    } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        MobclickAgent.onEvent(mContext,"growup_feed_share_weixinCircle",UmengData.growup_feed_share_weixinCircle);
                    }
                }
                //更新feed的分享
                ViewUtils.makeTextToast(mContext, "分享成功啦", false);
                // Runs on every successful share, whichever platform was used and whatever
                // shareFlag holds.
                CoreService.getInstance().getFeedManager().shareToQzq(true,null,null,null,null,null);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ViewUtils.makeTextToast(mContext, "分享失败啦", false);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ViewUtils.makeTextToast(mContext, "分享取消啦", false);
        }
    };

    /**
     * Leaves mContext, img and the share texts unset, although every share and dialog method reads
     * mContext.
     */
    public ShareUtil() {
        super();
    }

    public ShareUtil(Activity mContext, String shareTitle, String shareContent, String shareIconUrl, int type){
        this.mContext = mContext;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.type = type;

        img = new UMImage(mContext, R.drawable.logo);
        // VersionType picks the bundled preview image: 0 gives the home logo, 1 the teacher logo,
        // and any other value the kindergarten logo.
        if(BratalixApp.VersionType == 0){
            img = new UMImage(mContext, R.drawable.share_logo_home);
        }else if(BratalixApp.VersionType == 1){
            img = new UMImage(mContext, R.drawable.share_logo_teacher);
        }else{
            img = new UMImage(mContext, R.drawable.share_logo_kindergarten);//园所
        }

        // isEmpty is true for null as well as for "", so a missing icon URL keeps the bundled
        // preview and leaves imageUrl as "".
        if(!android.text.TextUtils.isEmpty(shareIconUrl)){
            imageUrl = shareIconUrl;
            img = new UMImage(mContext, shareIconUrl);
        }
    }

    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }

    /**
     * 展示分享
     * @param isShow
     * @param url
     * @param textStrings
     * @param imageResources
     */
    public void showShareDialog(boolean isShow,final String url,String[] textStrings,int[] imageResources){
        // Each call builds a fresh dialog that closes on a back press or an outside touch; isShow
        // and the two menu arrays only configure what it displays.
        final DialogAlbumView mDialog = new DialogAlbumView(mContext);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setShareViewVisible(isShow);
        mDialog.setFunctionMenuVisible(textStrings, imageResources);
        mDialog.setOnDialogItemClick(new DialogAlbumView.OnDialogItemClick() {
            @Override
            public void OnDialogItemClick(int viewId) {
                // WeChat Moments, WeChat and QQ go through the SDK and follow this.type. The two
                // in-app items instead start an activity with the icon URL, title and url,
                // ignoring type. Cancel does nothing here.
                if(viewId == R.id.ly_share_weichat_circle){
                    shareToWeiChatCircle(url);
                }else if(viewId == R.id.ly_share_weichat){
                    shareToWeiChat(url);
                }else if(viewId == R.id.ly_share_qq){
                    shareQQ(url);
                }else if(viewId == R.id.ly_share_qzq){
                    Intent intent = new Intent(mContext, ShareQzqActivity.class);
                    intent.putExtra("shareIconUrl",imageUrl);
                    intent.putExtra("shareTitle",shareTitle);
                    intent.putExtra("shareUrl",url);
                    mContext.startActivity(intent);
                }else if(viewId == R.id.ly_share_chat){
                    Intent intent = new Intent(mContext, ShareChatActivity.class);
                    intent.putExtra("shareIconUrl",imageUrl);
                    intent.putExtra("shareTitle",shareTitle);
                    intent.putExtra("shareUrl",url);
                    mContext.startActivity(intent);
                }else if(viewId == R.id.cancel_tv){

                }
                // Reached for every tapped id, including cancel, after any share or activity start
                // has begun.
                if(listener != null){
                    listener.shareItemClick(viewId);
                }
                // The dialog is dismissed after every tap, so one dialog serves one choice.
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 展示分享
     * @param isShow
     * @param url
     * @param textStrings
     * @param imageResources
     */
    public void showShareDialog(boolean isShow,final String url,String[] textStrings,int[] imageResources,int type){
        final DialogAlbumView mDialog = new DialogAlbumView(mContext);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setShareViewVisible(isShow);
        // Same as the four-argument overload, except that type is passed to the dialog; this.type,
        // which picks text or image sharing, is not changed.
        mDialog.setShareType(type);
        mDialog.setFunctionMenuVisible(textStrings, imageResources);
        mDialog.setOnDialogItemClick(new DialogAlbumView.OnDialogItemClick() {
            @Override
            public void OnDialogItemClick(int viewId) {
                if(viewId == R.id.ly_share_weichat_circle){
                    shareToWeiChatCircle(url);
                }else if(viewId == R.id.ly_share_weichat){
                    shareToWeiChat(url);
                }else if(viewId == R.id.ly_share_qq){
                    shareQQ(url);
                }else if(viewId == R.id.ly_share_qzq){
                    Intent intent = new Intent(mContext, ShareQzqActivity.class);
                    intent.putExtra("shareIconUrl",imageUrl);
                    intent.putExtra("shareTitle",shareTitle);
                    intent.putExtra("shareUrl",url);
                    mContext.startActivity(intent);
                }else if(viewId == R.id.ly_share_chat){
                    Intent intent = new Intent(mContext, ShareChatActivity.class);
                    intent.putExtra("shareIconUrl",imageUrl);
                    intent.putExtra("shareTitle",shareTitle);
                    intent.putExtra("shareUrl",url);
                    mContext.startActivity(intent);
                }else if(viewId == R.id.cancel_tv){

                }
                if(listener != null){
                    listener.shareItemClick(viewId);
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 分享到朋友圈
     */
    public void shareToWeiChatCircle(String url){
        // With type 0 the url is the share link. Otherwise, with type 1 for example, the url is
        // loaded as the image, and the title, content and preview image are not sent.
        if(this.type == 0){
            shareTextToWeiChatCircle(url,shareTitle,shareContent);
        }else{
            shareImageToWeiChatCircle(url);
        }
    }

    /**
     * 分享到微信
     */
    public void shareToWeiChat(String url){
        if(this.type == 0){
            shareTextToWeiChat(url,shareTitle,shareContent);
        }else{
            shareImageToWeiChat(url);
        }
    }

    /**
     * 分享到qq
     */
    public void shareQQ(String url){
        if(this.type == 0){
            shareTextToQQPlatform(url,shareTitle,shareContent);
        }else{
            shareImageToQQPlatform(url);
        }
    }

    /**
     * 分享图片给qq
     */
    private void shareImageToQQPlatform(String string) {
        // Sends only the image; no title, text or link is attached.
        UMImage image = new UMImage(mContext, string);
        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .withMedia(image)
                .share();
    }

    /**
     * 分享文本消息给qq
     */
    private void shareTextToQQPlatform(String url, String shareTitle, String shareContent) {
        // Sends the preview image chosen in the constructor, with the title, the content and the
        // url as the link target.
        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .withMedia(img)
                .withTitle(shareTitle)
                .withText(shareContent)
                .withTargetUrl(url)
                .share();
    }

    /**
     * 分享图片到微信
     */
    private void shareImageToWeiChat(String string) {
        UMImage image = new UMImage(mContext, string);
        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withMedia(image)
                .share();
    }

    /**
     * 分享文本消息到微信
     */
    private void shareTextToWeiChat(String url, String shareTitle, String shareContent) {
        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withMedia(img)
                .withTitle(shareTitle)
                .withText(shareContent)
                .withTargetUrl(url)
                .share();
    }

    /**
     * 分享文本给微信好友圈
     */
    private void shareTextToWeiChatCircle(String url, String shareTitle, String shareContent) {
        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withMedia(img)
                .withTitle(shareTitle)
                .withText(shareContent)
                .withTargetUrl(url)
                .share();
    }

    /**
     * 分享图片到微信好友圈
     */
    private void shareImageToWeiChatCircle(String string) {
        UMImage image = new UMImage(mContext, string);
        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withMedia(image)
                .share();
    }

    public void copyTextToBoard(String string) {
        // Null or empty text copies nothing and shows no toast.
        if(!android.text.TextUtils.isEmpty(string)) {
            // API levels below 11 need the older android.text.ClipboardManager; newer levels take
            // a ClipData with no label.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(string);
            } else {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mContext
                        .getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, string);
                clipboardManager.setPrimaryClip(clip);
            }
            ViewUtils.makeTextToast(mContext, "复制链接成功", false);
        }
    }

    //分享回调给外面的
    public ShareItemClickListener listener;

    /**
     * listener is public, so it may be assigned directly as well as here; null means no callback.
     */
    public void setShareItemClickListener(ShareItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives the view id of the tapped dialog item, including cancel.
     */
    public interface ShareItemClickListener {
        void shareItemClick(int id);
    }
}

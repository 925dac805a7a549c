// Stand-in for the Umeng share SDK's ShareAction: only the members the app calls. share() hands the
// content on to the platform's app (an ACTION_SEND intent for its package: subject = title,
// text = text and link, stream = the image, extra "share_media" = the platform) and then reports
// the outcome to the listener on the main thread: onResult when the app is installed and took the
// content, onError otherwise.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMImage media;
    private String title;
    private String text;
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        Throwable error = null;
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(platform.getPackageName());
            intent.putExtra("share_media", platform.name());
            boolean textShare = title != null || text != null || targetUrl != null;
            intent.setType(textShare ? "text/plain" : "image/*");
            if (title != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            if (textShare) {
                StringBuilder body = new StringBuilder();
                if (!TextUtils.isEmpty(text)) {
                    body.append(text);
                }
                if (!TextUtils.isEmpty(targetUrl)) {
                    body.append(body.length() > 0 ? "\n" : "").append(targetUrl);
                }
                intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            }
            if (media != null) {
                intent.putExtra(Intent.EXTRA_STREAM, media.toUri());
            }
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            error = new IllegalStateException(platform + " 没有安装");
        } catch (RuntimeException e) {
            error = e;
        }
        final Throwable outcome = error;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == null) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, outcome);
                }
            }
        });
    }
}

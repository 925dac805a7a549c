/*
 * Preview page for something being shared. The title, icon and link all come from extras, and only
 * the page title comes from titleRes, which subclasses override.
 */
package com.bratalix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;
import com.bratalix.app.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享到圈子: 显示传进来的标题 (shareTitle), 图标 (shareIconUrl) 和链接 (shareUrl)。
 * 分享到聊天 (ShareChatActivity) 只是界面标题不同。
 */
public class ShareQzqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.share_screen_layout);
        // titleRes is called during onCreate, so an override takes effect here with no other
        // change.
        setTitle(getString(titleRes()));
        setLeftBack("", true, false);
        ImageView icon = (ImageView) findViewById(R.id.share_icon);
        String iconUrl = getIntent().getStringExtra("shareIconUrl");
        // A null or empty icon URL shows the bundled logo instead of starting a download.
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setImageResource(R.drawable.logo);
        } else {
            ImageLoader.getInstance().displayImage(iconUrl, icon, ImageUtils.DIO_DOWN);
        }
        ((TextView) findViewById(R.id.share_title)).setText(getIntent().getStringExtra("shareTitle"));
        ((TextView) findViewById(R.id.share_url)).setText(getIntent().getStringExtra("shareUrl"));
    }

    /** 界面标题 */
    protected int titleRes() {
        return R.string.share_screen_qzq;
    }
}

/*
 * Share page that differs from the circle share page only in the title resource it returns.
 */
package com.bratalix.app.activity;

import com.bratalix.app.home.R;

/**
 * 分享到聊天: 和分享到圈子一样显示传进来的标题、图标和链接, 只是界面标题不同
 */
public class ShareChatActivity extends ShareQzqActivity {

    @Override
    protected int titleRes() {
        return R.string.share_screen_chat;
    }
}

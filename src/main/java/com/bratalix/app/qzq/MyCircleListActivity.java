/*
 * Shows one user's circle list screen, titled with the userName extra from the intent that opened
 * it.
 */
package com.bratalix.app.qzq;

import android.os.Bundle;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;

/**
 * 一个用户的圈子: 打开时带 userId 和 userName, 标题是这个名字
 */
public class MyCircleListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.my_circle_list_layout);
        setLeftBack("", true, false);
        // getStringExtra returns null when the intent has no userName extra.
        setTitle(getIntent().getStringExtra("userName"));
    }
}

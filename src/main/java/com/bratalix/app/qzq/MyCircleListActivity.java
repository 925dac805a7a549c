package com.bratalix.app.qzq;

import android.os.Bundle;
import android.widget.TextView;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;

/**
 * 一个用户的圈子: 打开时带 userId 和 userName, 显示这个名字
 */
public class MyCircleListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.my_circle_list_layout);
        setLeftBack("", true, false);
        String userName = getIntent().getStringExtra("userName");
        setTitle(userName == null ? "" : userName);
        ((TextView) findViewById(R.id.circle_user_name)).setText(userName);
    }
}

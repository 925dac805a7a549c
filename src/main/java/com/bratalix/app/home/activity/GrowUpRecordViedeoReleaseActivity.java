package com.bratalix.app.home.activity;

import com.bratalix.app.base.BaseActivity;

// 发布页: 发布的 issue 来写它的内容
public class GrowUpRecordViedeoReleaseActivity extends BaseActivity {
}

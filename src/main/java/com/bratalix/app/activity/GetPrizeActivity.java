/*
 * Shows reward info read only from stored preferences, with no network call: the level or VIP
 * badge with points, whether a reward exists, and a marker for a new one.
 */
package com.bratalix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;
import com.bratalix.app.util.PreferenceUtils;
import com.bratalix.app.util.SysConstants;

/**
 * 我的奖励 (action com.bratalix.app.home.GetPrizeAction): 显示个人资料存在偏好里的等级、积分和奖励状态
 */
public class GetPrizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.get_prize_layout);
        setTitle(getString(R.string.prize_title));
        setLeftBack("", true, false);
        // Unset preferences fall back to false and 0. A VIP shows "VIP" in place of the level.
        // Otherwise, for example, level 3 with 120 points passes "Lv 3" and 120 as the two format
        // arguments.
        boolean vip = PreferenceUtils.getPrefBoolean(this, SysConstants.is_vip, false);
        int level = PreferenceUtils.getPrefInt(this, SysConstants.user_level, 0);
        int bean = PreferenceUtils.getPrefInt(this, SysConstants.user_bean, 0);
        ((TextView) findViewById(R.id.tv_prize_level))
                .setText(getString(R.string.prize_level, vip ? "VIP" : "Lv " + level, bean));
        boolean hasReward = PreferenceUtils.getPrefBoolean(this, SysConstants.has_reward, false);
        ((TextView) findViewById(R.id.tv_prize_state))
                .setText(hasReward ? R.string.prize_has_reward : R.string.prize_no_reward);
        boolean hasNewReward = PreferenceUtils.getPrefBoolean(this, SysConstants.has_new_reward, false);
        // GONE rather than INVISIBLE, so the marker takes no space when there is no new reward.
        findViewById(R.id.tv_prize_new).setVisibility(hasNewReward ? View.VISIBLE : View.GONE);
    }
}

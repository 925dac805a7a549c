/*
 * Shows a child's growth photos as a pull-to-refresh list grouped by calendar day, fetched page by
 * page through the grow time manager. Requests go out from onCreate, onRefresh, onResume and
 * onLoadMore, and replies come back as TimePhotoEvent in onEventMainThread. The maxDate cursor is
 * the shared state that links them: Long.MAX_VALUE marks a first-page request, so its reply
 * replaces the list, and any other value means the reply is appended. The broadcast receiver only
 * sets a flag, and the reload it asks for runs on the next onResume.
 */
package com.bratalix.app.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;
import com.bratalix.app.home.adapter.GrowUpRecordPicListAdapter;
import com.bratalix.app.util.DateTimeUtils;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.growtime.TimePhotoEvent;
import com.bratalix.sdk.modle.GrowMedia;
import com.bratalix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class GrowUpRecordPicListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView xListView;
	List<GrowMedia> list = new ArrayList<GrowMedia>();
	private GrowUpRecordPicListAdapter adapter;
	/**
	 * Page size sent with every request.
	 */
	private int requestSize = 20;
	/**
	 * Paging cursor: Long.MAX_VALUE means the first page, otherwise it holds the createDate of the
	 * last item already shown.
	 */
	private long maxDate = Long.MAX_VALUE;
	private User childUser;
	/**
	 * Set from each success event and cleared on failure; showFootView reads it to turn pull-up
	 * loading on or off.
	 */
	private boolean hasMore = false;
	private RelativeLayout no_data_rl;

	/**
	 * Set by UpdateReceiver and read in onResume, so the reload waits until the screen is visible
	 * again.
	 */
	private boolean isNeedRefresh = false;

	private UpdateReceiver receiver;

	/**
	 * 上传成功 通知修改广播
	 */
	class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.bratalix.app.homeupdate_circle_list")) {
				// Both extras must be true; any other broadcast with this action leaves the list
				// unchanged.
				if (intent.getBooleanExtra("isfrom", false)) {
					if (intent.getBooleanExtra("isRelease", false)) {
						isNeedRefresh = true;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.growup_pic_list_layout);

		setRightNext(false, "", 0);
		setTitle("时光相册");
		setLeftBack("", true, false);
		// initView has to run first because it reads childUser from the intent, and the request
		// below needs that user's id.
		initView();
		getService().getGrowTimeManager().getGrowTimePhoto(
				childUser.getUserId(), maxDate, requestSize);

		receiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.bratalix.app.homeupdate_circle_list");
		registerReceiver(receiver, intentFilter);
	}

	private void initView() {
		childUser = (User) getIntent().getSerializableExtra("childUser");
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.startRefresh();
		no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
		// Builds the adapter over the still-empty list, so the no-data view shows until a reply
		// arrives and later replies only call setData.
		updateAdapter(list, 0L);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Replies that arrive while paused are dropped, because onEventMainThread checks
		// isActivity.
		isActivity = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivity = true;
		if (isNeedRefresh) {
			isNeedRefresh = false;
			// Clearing the list and resetting maxDate sends the reply to getRefresh and keeps
			// onLoadMore from paging during the reload.
			list.clear();
			maxDate = Long.MAX_VALUE;
			getService().getGrowTimeManager().getGrowTimePhoto(
					childUser.getUserId(), maxDate, requestSize);
		}
	}

	@Override
	public void onRefresh() {
		maxDate = Long.MAX_VALUE;

		getService().getGrowTimeManager().getGrowTimePhoto(
				childUser.getUserId(), maxDate, requestSize);
	}

	@Override
	public void onLoadMore() {

		// The next page starts at the createDate of the last item shown. An empty list means the
		// reload from onResume is still on its way, and its reply fills the list.
		if (list.isEmpty()) {
			xListView.stopLoadMore();
			return;
		}
		maxDate = list.get(list.size() - 1).getCreateDate();

		getService().getGrowTimeManager().getGrowTimePhoto(
				childUser.getUserId(), maxDate, requestSize);
	}

	public void getRefresh(List<GrowMedia> datas, long picTotal) {
		// A null page keeps the old items on screen, while an empty non-null page clears them.
		if (datas != null) {
			list.clear();
			list.addAll(datas);
		}
		xListView.stopRefresh();// 停止下拉刷新
		updateAdapter(list, picTotal);
	}

	public void getLoadMore(List<GrowMedia> datas, long picTotal) {
		// A null or empty page adds nothing but still stops the footer spinner and redraws.
		if (!CollectionUtils.isEmpty(datas)) {
			list.addAll(datas);
		}
		xListView.stopLoadMore(); // 停止上拉刷新
		updateAdapter(list, picTotal);
	}

	public void showFootView() {
		if (hasMore) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
		}
	}

	/**
	 * 更新适配器
	 * 
	 * @param list
	 *            集合
	 * @param picTotal
	 *            图片总数
	 */
	public void updateAdapter(List<GrowMedia> list, long picTotal) {
		if (list.size() > 0) {
			no_data_rl.setVisibility(View.GONE);
		} else {
			no_data_rl.setVisibility(View.VISIBLE);
		}
		// The adapter gets one list per day rather than the flat list.
		Map<String, List<GrowMedia>> map = groupByDate(list);
		List<List<GrowMedia>> lists = new ArrayList<List<GrowMedia>>(map
				.values());
		if (adapter == null) {
			adapter = new GrowUpRecordPicListAdapter(mContext, lists, picTotal,
					childUser);
			xListView.setAdapter(adapter);
		} else {
			adapter.setData(lists, picTotal);
		}
		showFootView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public void onEventMainThread(TimePhotoEvent event) {
		if (isActivity) {
			disProgressDialog();
			switch (event.getEvent()) {
			case GET_TIMEGPHOTO_SUCCESS:
				hasMore = event.hasMore();
				// The cursor picks the branch: after onLoadMore sets maxDate to the last item's
				// createDate, the reply is appended; after onRefresh or onResume resets it, the
				// reply replaces the list.
				if (maxDate == Long.MAX_VALUE) {
					getRefresh(event.getGrowList(), event.getTotal());
				} else {
					getLoadMore(event.getGrowList(), event.getTotal());
				}

				break;
			case GET_TIMEGPHOTO_FAILED:
				showToast(event.getMsg());
				hasMore = false;
				// Both spinners are stopped because the failed request may have been either a
				// refresh or a load-more.
				xListView.stopLoadMore();// 停止上拉刷新
				xListView.stopRefresh();// 停止下拉刷新
				break;
			}
		}
	}

	/**
	 * 根据日期对时光相册进行分组
	 * 
	 */
	public Map<String, List<GrowMedia>> groupByDate(List<GrowMedia> list) {
		// LinkedHashMap keeps the days in the order they first appear in the list. For items dated
		// A, A, B the result is {A: [a1, a2], B: [b1]}, and a later item dated A still joins the
		// first A group.
		Map<String, List<GrowMedia>> maps = new LinkedHashMap<String, List<GrowMedia>>();
		if (!CollectionUtils.isEmpty(list)) {
			for (GrowMedia growMedia : list) {
				String dateKey = DateTimeUtils.Date2YYYYMMDD_C(growMedia
						.getCreateDate());
				if (maps.containsKey(dateKey)) {
					maps.get(dateKey).add(growMedia);

				} else {
					List<GrowMedia> dayList = new ArrayList<GrowMedia>();
					dayList.add(growMedia);
					maps.put(dateKey, dayList);
				}
			}
		}
		return maps;
	}
}

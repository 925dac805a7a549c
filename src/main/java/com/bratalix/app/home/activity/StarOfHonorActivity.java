/*
 * Shows three class honor rankings (full attendance, activity and level) as pages of a ViewPager,
 * switched by an IndicatorLayout of tabs. onCreate reads the class id, then builds each page in
 * tab order. Each page builder inflates its view, binds an adapter over an empty list, appends the
 * view to mViews and asks the score manager for its ranking. Results arrive later as
 * AttendanceEvent, ActiveRankingEvent and LevelRankingEvent on the main thread. Each handler fills
 * its adapter, toggles its no-data view and, when the event count is positive, shows a medal
 * banner with that count; handlers do nothing while isActivity is false.
 */
package com.bratalix.app.home.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalix.app.adapter.ViewPagerAdapter;
import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;
import com.bratalix.app.home.adapter.StarHonorActiveMasterAdapter;
import com.bratalix.app.home.adapter.StarHonorAttendanceBabyAdapter;
import com.bratalix.app.home.adapter.StarHonorLevelRankAdapter;
import com.bratalix.app.view.IndicatorLayout;
import com.bratalix.rpc.proto.ScoreUser;
import com.bratalix.sdk.event.score.ActiveRankingEvent;
import com.bratalix.sdk.event.score.AttendanceEvent;
import com.bratalix.sdk.event.score.LevelRankingEvent;
import com.bratalix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 荣誉之星 activity
 *
 */
public class StarOfHonorActivity extends BaseActivity implements XListView.IXListViewListener, IndicatorLayout.OnIndicatorChangeListener  {
	
	/**
	 * Passed to showAndSaveLog in each event handler so the log lines name this screen.
	 */
	private String TAG = StarOfHonorActivity.class.getSimpleName();
	
	/**
	 * One view per page: two list pages with headers, and a grid for the attendance page.
	 */
	private XListView activeMasterListView;
	private XListView levelRankListView;
	private GridView attendanceBabyGridView;
	private StarHonorActiveMasterAdapter starHonorActiveMasterAdapter;
	private StarHonorLevelRankAdapter starHonorLevelRankAdapter;
	private StarHonorAttendanceBabyAdapter starHonorAttendanceBabyAdapter;
	
	/**
	 * Headers added above the two list pages; they hold the medal banner views kept in the fields
	 * below.
	 */
	private View activeMasterHeaderview;
	private View levelRankHeaderview;
	
	private LinearLayout activeMaster_ll_get_medal;
	private TextView activeMaster_tv_get_medal;
	
	private LinearLayout levelRank_ll_get_medal;
	private TextView levelRank_tv_get_medal;
	
	/**
	 * The attendance page has no header, so its banner is looked up in the grid page layout
	 * itself.
	 */
	private RelativeLayout attendanceBaby_rl_get_medal;
	private TextView attendanceBaby_tv_get_medal;
	
	/**
	 * Per-page empty-state views, shown when a request fails or returns no entries.
	 */
	private RelativeLayout attendanceBabyNoData;
	private RelativeLayout activeMasterNoData;
	private RelativeLayout levelRankNoData;
	
	/**
	 * Empty lists given to the adapters at construction; event results reach the adapters through
	 * setData rather than being added here.
	 */
	private List<ScoreUser> attendanceBabyData = new ArrayList<ScoreUser>();
	private List<ScoreUser> activeMasterData = new ArrayList<ScoreUser>();
	private List<ScoreUser> levelRankData = new ArrayList<ScoreUser>();
	
	/** viewpager 适配器*/
	private ViewPagerAdapter mAdapter;
	/** viewpager 列表 */
	private ArrayList<View> mViews = new ArrayList<View>();
	private ViewPager mViewPager;
	private int currentPage;
	/** viewpager 页面tab */
	private IndicatorLayout mIndicator;
	/** 指示标签 */
	private String[] mTabs = {"全勤宝宝", "活跃达人","等级排名"};
	/**
	 * Class whose rankings are requested; 0 when the intent carries no "classId" extra.
	 */
	private long classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.star_of_honor_activity);
		// Must be read before initViewPager, because each page builder sends classId with its
		// request.
		classId = getIntent().getLongExtra("classId", 0);
		setTitle("荣誉之星");
		setLeftBack("返回", true ,false);
		initViewPager();
		// Set after the three requests are sent; the event handlers ignore any event while this
		// flag is false.
		isActivity = true;
	}
	
	/**
	 * 初始化viewpager
	 */
	private void initViewPager(){
		// This call order fixes the page order in mViews, which must line up with mTabs:
		// attendance, active, level rank.
		initAttendanceBaby();
		initActiveMaster();
		initLevelRank();
		mViewPager = (ViewPager)findViewById(R.id.management_viewpager);
		mIndicator = (IndicatorLayout)findViewById(R.id.management_indicator);
		// Built only after the three builders have filled mViews.
		mAdapter = new ViewPagerAdapter(mViews);
		// All three tabs are visible at once; the indicator is tied to the pager and reports tab
		// taps through onChanged.
		mIndicator.setVisiableTabCount(mTabs.length);
		mIndicator.setTabs(mTabs);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnIndicatorChangeListener(this);
		mViewPager.setAdapter(mAdapter);
	}
	
	/**
	 * 初始化 全勤宝宝
	 */
	private void initAttendanceBaby() {
		View attendanceBabyView = LayoutInflater.from(mContext).inflate(R.layout.view_star_honor_gridview, null);
		attendanceBabyGridView = (GridView) attendanceBabyView.findViewById(R.id.gv_attendance_baby);
		attendanceBabyNoData = (RelativeLayout) attendanceBabyView.findViewById(R.id.nodata_ll);
		attendanceBaby_rl_get_medal = (RelativeLayout) attendanceBabyView.findViewById(R.id.rl_get_medal);
		attendanceBaby_tv_get_medal = (TextView) attendanceBabyView.findViewById(R.id.tv_get_medal);
		starHonorAttendanceBabyAdapter = new StarHonorAttendanceBabyAdapter(mContext, attendanceBabyData);
		attendanceBabyGridView.setAdapter(starHonorAttendanceBabyAdapter);
		mViews.add(attendanceBabyView);
		// The request is asynchronous; its outcome arrives as an AttendanceEvent handled below.
		getService().getScoreManager().getAttendanceBabyList(classId);
	}
	
	/**
	 * 初始化活跃达人
	 */
	private void initActiveMaster(){
		View activeMasterView = LayoutInflater.from(mContext).inflate(R.layout.star_honor_listview, null);
		activeMasterListView = (XListView) activeMasterView.findViewById(R.id.star_honor_list);
		activeMasterListView.setXListViewListener(this);
		activeMasterHeaderview = LayoutInflater.from(mContext).inflate(R.layout.starhonor_headview, null);
		// Only this header shows the medal icon; its banner text starts as the unformatted medal
		// string and is replaced once an event reports a positive count.
		activeMasterHeaderview.findViewById(R.id.iv_medal).setVisibility(View.VISIBLE);
		((TextView) activeMasterHeaderview.findViewById(R.id.tv_get_medal)).setText(getResources().getString(R.string.get_active_master_medal));
		activeMasterNoData = (RelativeLayout) activeMasterView.findViewById(R.id.nodata_ll);
		activeMaster_ll_get_medal = (LinearLayout) activeMasterHeaderview.findViewById(R.id.ll_get_medal);
		activeMaster_tv_get_medal = (TextView) activeMasterHeaderview.findViewById(R.id.tv_get_medal);
		// Header is added before setAdapter, which ListView requires on older Android versions.
		activeMasterListView.addHeaderView(activeMasterHeaderview);
		starHonorActiveMasterAdapter = new StarHonorActiveMasterAdapter(mContext, activeMasterData);
		activeMasterListView.setAdapter(starHonorActiveMasterAdapter);
		// Both pull gestures are off, so these lists offer no refresh or paging, and the listener
		// callbacks below stay empty.
		activeMasterListView.setPullLoadEnable(false);
		activeMasterListView.setPullRefreshEnable(false);
		mViews.add(activeMasterView);
		getService().getScoreManager().getActiveList(classId);
	}
	
	/**
	 * 初始化等级排名
	 */
	private void initLevelRank(){
		View levelRankView= LayoutInflater.from(mContext).inflate(R.layout.star_honor_listview, null);
		levelRankListView = (XListView) levelRankView.findViewById(R.id.star_honor_list);
		levelRankListView.setXListViewListener(this);
		levelRankHeaderview = LayoutInflater.from(mContext).inflate(R.layout.starhonor_headview, null);
		// The level header hides the medal icon, and its banner text is set only when a positive
		// count arrives.
		levelRankHeaderview.findViewById(R.id.iv_medal).setVisibility(View.GONE);
		levelRankNoData = (RelativeLayout) levelRankView.findViewById(R.id.nodata_ll);
		levelRank_ll_get_medal = (LinearLayout) levelRankHeaderview.findViewById(R.id.ll_get_medal);
		levelRank_tv_get_medal = (TextView) levelRankHeaderview.findViewById(R.id.tv_get_medal);
		levelRankListView.addHeaderView(levelRankHeaderview);
		starHonorLevelRankAdapter = new StarHonorLevelRankAdapter(mContext, levelRankData);
		levelRankListView.setAdapter(starHonorLevelRankAdapter);
		levelRankListView.setPullLoadEnable(false);
		levelRankListView.setPullRefreshEnable(false);
		mViews.add(levelRankView);
		getService().getScoreManager().getLevelList(classId);
	}


	/**
	 * Required by IXListViewListener; empty because pulling is disabled on both lists.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}


	/**
	 * Called by the indicator with the tapped tab index, which equals the page index because
	 * mViews and mTabs share the same order.
	 */
	@Override
	public void onChanged(int index) {
		currentPage = index;
		mViewPager.setCurrentItem(index);
		
	}
	
	public void onEventMainThread(AttendanceEvent event) {
		if(!isActivity){return;}
		switch (event.getEvent()) {
		case GET_ATTENDANCE_LIST_SUCCESS:
			List<ScoreUser> feedList = event.getFeedList();
			// A result with entries replaces the adapter data and hides the empty view; an empty
			// result only shows the empty view and leaves the earlier adapter data as it was.
			if (!CollectionUtils.isEmpty(feedList)) {
				starHonorAttendanceBabyAdapter.setData(feedList);
				attendanceBabyNoData.setVisibility(View.GONE);
			} else {
				attendanceBabyNoData.setVisibility(View.VISIBLE);
			}
			showAndSaveLog(TAG, "获取全勤宝宝成功", false);
			// The banner appears only for a positive count; for example, a count of 3 is
			// substituted into the format string. A count of 0 leaves the banner untouched.
			if(event.getCount() > 0){
				attendanceBaby_rl_get_medal.setVisibility(View.VISIBLE);
				attendanceBaby_tv_get_medal.setText(String.format(getResources().getString(R.string.get_attendance_medal), event.getCount()));
			}
			break;
		case GET_ATTENDANCE_LIST_FAILED:
			// Failure shows the event message and the empty view but keeps any rows already
			// loaded.
			showToast(event.getMsg());
			attendanceBabyNoData.setVisibility(View.VISIBLE);
			showAndSaveLog(TAG, "获取全勤宝宝失败 msg = " + event.getMsg(), false);
			break;

		default:
			break;
		}
	}
	
	public void onEventMainThread(ActiveRankingEvent event) {
		// Same flow as the attendance handler, but it updates the active page and its header
		// banner.
		if(!isActivity){return;}
		switch (event.getEvent()) {
		case GET_ACTIVE_RANKING_SUCCESS:
			List<ScoreUser> feedList = event.getFeedList();
			if (!CollectionUtils.isEmpty(feedList)) {
				starHonorActiveMasterAdapter.setData(feedList);
				activeMasterNoData.setVisibility(View.GONE);
			} else {
				activeMasterNoData.setVisibility(View.VISIBLE);
			}
			showAndSaveLog(TAG, "获取活跃达人成功", false);
			if(event.getCount() > 0){
				activeMaster_ll_get_medal.setVisibility(View.VISIBLE);
				// Formats the same string resource the header was given at creation, now with the
				// count filled in.
				activeMaster_tv_get_medal.setText(String.format(getResources().getString(R.string.get_active_master_medal), event.getCount()));
			}
			break;
		case GET_ACTIVE_RANKING_FAILED:
			showToast(event.getMsg());
			activeMasterNoData.setVisibility(View.VISIBLE);
			showAndSaveLog(TAG, "获取活跃达人失败 msg = " + event.getMsg(), false);
			break;

		default:
			break;
		}
	}

	public void onEventMainThread(LevelRankingEvent event) {
		// Same flow again, applied to the level rank page.
		if(!isActivity){return;}
		
		switch (event.getEvent()) {
		case GET_LEVEL_RANKING_SUCCESS:
			List<ScoreUser> feedList = event.getFeedList();
			if (!CollectionUtils.isEmpty(feedList)) {
				starHonorLevelRankAdapter.setData(feedList);
				levelRankNoData.setVisibility(View.GONE);
			} else {
				levelRankNoData.setVisibility(View.VISIBLE);
			}
			showAndSaveLog(TAG, "获取等级排名成功", false);
			if(event.getCount() > 0){
				levelRank_ll_get_medal.setVisibility(View.VISIBLE);
				// Formats star_honor_level_rank with the count, for example 5, and fills the level
				// header banner that was left blank at creation.
				levelRank_tv_get_medal.setText(String.format(getResources().getString(R.string.star_honor_level_rank), event.getCount()));
			}
			break;
		case GET_LEVEL_RANKING_FAILED:
			showToast(event.getMsg());
			levelRankNoData.setVisibility(View.VISIBLE);
			showAndSaveLog(TAG, "获取等级排名失败 msg = " + event.getMsg(), false);
			break;

		default:
			break;
		}
	}
}

/*
 * Builds a timeline list where each row is one group of media, showing a date and age header above
 * a three-column grid of that group's thumbnails. Each row creates a
 * GrowUpRecordPicListGridViewAdapter and hands it this adapter, so taps in any grid can ask for
 * the flattened items of all groups, the total and the last creation date. getAllUrl must run
 * before getLastCreateDate gives a current value, because only getAllUrl updates lastCreateDate.
 */
package com.bratalix.app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.app.home.R;
import com.bratalix.app.util.DateTimeUtils;
import com.bratalix.app.util.Utils;
import com.bratalix.app.view.MyGridView;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.modle.GrowMedia;
import com.bratalix.sdk.utils.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrowUpRecordPicListAdapter extends ArrayAdapter<List<GrowMedia>> {
	private List<List<GrowMedia>> list;
	public User childUser;
	private Context mContext;
	/**
	 * Overall media count as given by the caller; it can exceed the number of items held in the
	 * groups.
	 */
	private long total;
	int totalInt = 0;
	/**
	 * Creation date of the last item added by the latest getAllUrl call; 0 until that method runs.
	 */
	public long lastCreateDate = 0L;

	/**
	 * Reused result of getAllUrl, rebuilt from scratch on each call and cleared by setData.
	 */
	ArrayList<GrowMedia> allUrlList = new ArrayList<GrowMedia>();

	public GrowUpRecordPicListAdapter(Context context, int resource) {
		super(context, resource);
	}


	/**
	 * Replaces the groups in place and refreshes the rows; the flattened list is emptied until
	 * getAllUrl runs again.
	 */
	public void setData(List<List<GrowMedia>> groupList, long total) {
		list.clear();
		allUrlList.clear();
		list.addAll(groupList);
		this.total = total;
		notifyDataSetChanged();
	}

	public GrowUpRecordPicListAdapter(Context context,
			List<List<GrowMedia>> groupList, long total, User childUser) {
		super(context, 0, groupList);
		list = groupList;
		this.childUser = childUser;
		mContext = context;
		this.total = total;
	}
	
	/**
	 *
	 * @return 返回全部的url
	 */
	public ArrayList<GrowMedia> getAllUrl(){
		// Flattens all groups in order and skips items already present. lastCreateDate ends as
		// the creation date of the last item added.
		allUrlList.clear();
		if (list != null && list.size() > 0) {
			for (int i  =0 ; i < list.size() ; i++) {
				List<GrowMedia> pictureList = list.get(i);
				for (int j = 0 ; j < pictureList.size() ;j++) {
					// Deduplication relies on GrowMedia equality, so an item shared by two groups
					// appears once at its first position.
					if (!allUrlList.contains(pictureList.get(j))) {
						allUrlList.add(pictureList.get(j));
						lastCreateDate = pictureList.get(j).getCreateDate();
					}
				}
			}
		}
		return allUrlList;
	}
	/**
	 *
	 * @return 返回最后一张图片的创建时间
	 */
	public long getLastCreateDate(){
		return lastCreateDate;
	}

	/**
	 *
	 * @return 返回total
	 */
	public int getTotal(){
		// Converts through a string, so a total outside the int range makes Integer.valueOf throw
		// NumberFormatException.
		totalInt = Integer.valueOf(String.valueOf(total));
		return totalInt;
	}
	
	
	@Override
	public int getCount() {
		// Row count comes from list, one row per group.
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.growup_pic_list_item, parent, false);
			holder.gv_img = (MyGridView) convertView
					.findViewById(R.id.gv_img);
			holder.data = (TextView) convertView.findViewById(R.id.growup_data);
			holder.year = (TextView) convertView.findViewById(R.id.growup_year);
			holder.age = (TextView) convertView.findViewById(R.id.growup_age);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position < list.size()) {
			List<GrowMedia> growMediaList = list.get(position);
			if (!CollectionUtils.isEmpty(growMediaList)) {
				GrowMedia growMedia = growMediaList.get(0);
				long time = 0L;
				// A recycled row keeps the texts of its last group until they are set again.
				holder.year.setText("");
				holder.age.setText("");
				if (growMedia != null && growMedia.getCreateDate() != 0L) {
					// Formatting to yyyy-MM-dd and parsing back drops the time of day, giving
					// midnight of the creation day for the age calculation.
					time = DateTimeUtils.strToLong(new SimpleDateFormat(
							"yyyy-MM-dd").format(new Date(growMedia.getCreateDate())),
							"yyyy-MM-dd");
					String allData = DateTimeUtils.dateToTime(growMedia.getCreateDate());
					// The age is shown only for media created on or after the child's birthday;
					// earlier items leave it blank.
					if (growMedia.getCreateDate() >= childUser.getBirthday()) {
						String age = DateTimeUtils.dateToAge(
								new Date(childUser.getBirthday()),
								new Date(time));
						holder.age.setText(age);
					}
					// Expects dateToTime to return at least two space-separated parts: the first
					// becomes the year label, the second the date label.
					String[] strData = allData.split(" ");
					holder.year.setText(strData[0]);
					holder.data.setText(strData[1]);
				} else {
					// Items without a creation date are grouped under a "其它" header with empty
					// year and age.
					holder.data.setText("其它");
				}
				holder.gv_img
						.setNumColumns(3);
				holder.gv_img.setVerticalSpacing(Utils.dip2px(mContext,6));
				holder.gv_img.setHorizontalSpacing(Utils.dip2px(mContext,6));
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, Utils.dip2px(mContext,10), 0, 0);
				holder.gv_img.setLayoutParams(lp);
				// A new grid adapter is built on every bind, so the grid always reflects the
				// current group.
				holder.gv_img
						.setAdapter(new GrowUpRecordPicListGridViewAdapter(
								mContext, growMediaList, this, childUser));
			}

		}
		return convertView;
	}

	class Holder {
		public TextView data;
		public TextView year;
		public TextView age;
		public MyGridView gv_img;
	}

}

/*
 * Binds a list of ScoreUser entries to non-clickable ranking rows that show an avatar, a nickname,
 * a level badge and a rank number. Both the row count and the row contents come from mDatas, which
 * setData swaps before asking the list to redraw. getView inflates a row only when no recycled one
 * is offered and caches its child views in a ViewHolder stored as the row's tag. Because rows are
 * recycled, every branch resets the crown visibility, the rank background and the level badge, so
 * no state carries over from a previous row.
 */
package com.bratalix.app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratalix.app.home.R;
import com.bratalix.app.util.ImageUtils;
import com.bratalix.rpc.proto.ScoreUser;

import java.util.List;

public class StarHonorLevelRankAdapter extends ArrayAdapter<ScoreUser> {
	
	private Context mContext;
	private List<ScoreUser> mDatas;

	public StarHonorLevelRankAdapter(Context context, List<ScoreUser> list) {
		super(context, 0, list);
		this.mContext = context;
		this.mDatas = list;
	}
	
	 /**
	  * Swaps the list that getCount and getView read, then asks attached views to redraw.
	  */
	 public void setData(List<ScoreUser> datas) {
		 this.mDatas = datas;
		 notifyDataSetChanged();
	 }

	@Override
	public int getCount() {
		return mDatas.size();
	}
	
	/**
	 * Returning false for every position makes rows non-selectable and ignores taps on them.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.starhonor_level_rank, null);
			holder.user_head = (ImageView) convertView.findViewById(R.id.iv_level_rank_icon);
			holder.user_name = (TextView) convertView.findViewById(R.id.level_rank_username);
			holder.user_level = (TextView) convertView.findViewById(R.id.userinfo_level);
			holder.tv_leve_rank = (TextView) convertView.findViewById(R.id.tv_leve_rank);
			holder.star_honor_crown = (ImageView) convertView.findViewById(R.id.star_honor_crown);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mDatas.get(position).avatar, holder.user_head, ImageUtils.DIO_USER_ICON);
		holder.user_name.setText(mDatas.get(position).nickname);
		// A null level and a zero level both show "Lv 0", while level 7 shows "Lv 7"; the VIP
		// check below may overwrite this text.
		if(mDatas.get(position).level != null && mDatas.get(position).level != 0){
			holder.user_level.setText("Lv "+mDatas.get(position).level);
		}else{
			holder.user_level.setText("Lv 0");
		}
		// Ranks 1, 2 and 3 show the crown on a red, blue and coffee circle respectively; any other
		// rank, say 5, hides the crown and uses the coffee circle with the text "5".
		if(1 == mDatas.get(position).ranking){
			holder.star_honor_crown.setVisibility(View.VISIBLE);
			holder.tv_leve_rank.setBackgroundResource(R.drawable.bg_star_honor_red_circle);
			holder.tv_leve_rank.setText(mDatas.get(position).ranking + "");
		}else if(2 == mDatas.get(position).ranking){
			holder.star_honor_crown.setVisibility(View.VISIBLE);
			holder.tv_leve_rank.setBackgroundResource(R.drawable.bg_star_honor_blue_circle);
			holder.tv_leve_rank.setText(mDatas.get(position).ranking + "");
		}else if(3 == mDatas.get(position).ranking){
			holder.star_honor_crown.setVisibility(View.VISIBLE);
			holder.tv_leve_rank.setBackgroundResource(R.drawable.bg_star_honor_coffee_circle);
			holder.tv_leve_rank.setText(mDatas.get(position).ranking + "");
		}else{
			holder.star_honor_crown.setVisibility(View.GONE);
			holder.tv_leve_rank.setBackgroundResource(R.drawable.bg_star_honor_coffee_circle);
			holder.tv_leve_rank.setText(mDatas.get(position).ranking + "");
		}
		
		// Runs after the level text is set, so a VIP user's badge reads "VIP" instead of the
		// level; both branches set the background, so recycled rows are reset.
		if(mDatas.get(position).isVip){
			holder.user_level.setBackgroundResource(R.drawable.level_bg_vip);
			holder.user_level.setText("VIP");
		}else{
			holder.user_level.setBackgroundResource(R.drawable.level_bg);
		}
		return convertView;
	}

	/**
	 * Caches the five child views, which are looked up once per inflated row.
	 */
	class ViewHolder {
		private ImageView user_head;
		private TextView  user_name;
		private TextView  user_level;
		private TextView  tv_leve_rank;
		private ImageView star_honor_crown;
	}

}

/*
 * Fills a list of ScoreUser cells, each showing an avatar, a nickname and a level badge. The
 * constructor gives the list to ArrayAdapter and also keeps it in mDatas, and getCount and getView
 * read only mDatas. setData swaps that list and redraws, so the cells change without building a
 * new adapter. Each cell is inflated once, and its three views are kept in a ViewHolder stored as
 * the view's tag for reuse.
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

/**
 * 全勤宝宝的格子: 头像, 名字, 等级 (VIP 显示 VIP)
 */
public class StarHonorAttendanceBabyAdapter extends ArrayAdapter<ScoreUser> {

    private Context mContext;
    private List<ScoreUser> mDatas;

    public StarHonorAttendanceBabyAdapter(Context context, List<ScoreUser> mDatas) {
        super(context, 0, mDatas);
        this.mContext = context;
        this.mDatas = mDatas;
    }

    /**
     * Replaces the list that getCount and getView read. An empty list shows no cells; getCount
     * calls size() directly and has no null check.
     */
    public void setData(List<ScoreUser> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * Every cell is disabled, so no cell takes a click or shows a selection highlight.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only for a cell that has not been built yet; a recycled view already
        // carries the ViewHolder set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.starhonor_attendance_baby_item, null);
            holder.user_head = (ImageView) convertView.findViewById(R.id.iv_level_rank_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.attendance_baby_username);
            holder.user_level = (TextView) convertView.findViewById(R.id.userinfo_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScoreUser scoreUser = mDatas.get(position);
        // An empty or failed avatar falls back to the default avatar set in DIO_USER_ICON.
        ImageLoader.getInstance().displayImage(scoreUser.avatar, holder.user_head, ImageUtils.DIO_USER_ICON);
        holder.user_name.setText(scoreUser.nickname);
        // isVip is a boxed Boolean that may be null; Boolean.TRUE.equals treats null as not VIP.
        if (Boolean.TRUE.equals(scoreUser.isVip)) {
            holder.user_level.setBackgroundResource(R.drawable.level_bg_vip);
            holder.user_level.setText("VIP");
        } else {
            holder.user_level.setBackgroundResource(R.drawable.level_bg);
            // A null level shows as "Lv 0", and level 3 shows as "Lv 3".
            holder.user_level.setText("Lv " + (scoreUser.level == null ? 0 : scoreUser.level));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView user_head;
        TextView user_name;
        TextView user_level;
    }
}

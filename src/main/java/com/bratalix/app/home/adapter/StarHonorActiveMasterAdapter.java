/*
 * Renders a read-only list of active users, each row showing avatar, nickname, a level or VIP
 * badge and either a first-time mark or a count of times. isEnabled returns false for every
 * position, so rows do not respond to taps or selection. getCount and getView read mDatas, which
 * setData swaps, so the displayed rows follow the latest list passed in.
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

public class StarHonorActiveMasterAdapter extends ArrayAdapter<ScoreUser> {

    private Context mContext;
    private List<ScoreUser> mDatas;

    public StarHonorActiveMasterAdapter(Context context, List<ScoreUser> mDatas) {
        super(context, 0,mDatas);
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setData(List<ScoreUser> data) {
        // Only the field changes; the list given to the base ArrayAdapter stays the one from the
        // constructor.
        this.mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied from the list.
            convertView = View.inflate(mContext, R.layout.starhonor_active_master_item,null);
            holder.user_head = (ImageView) convertView.findViewById(R.id.iv_level_rank_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.active_master_username);
            holder.user_level = (TextView) convertView.findViewById(R.id.userinfo_level);
            holder.num_of_times = (TextView) convertView.findViewById(R.id.num_of_times);
            holder.get_medal_num = (TextView) convertView.findViewById(R.id.get_medal_num);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(mDatas.get(position).avatar, holder.user_head, ImageUtils.DIO_USER_ICON);
        holder.user_name.setText(mDatas.get(position).nickname);
        // A null or zero level both show as "Lv 0", so a recycled row never keeps an earlier
        // level.
        if (mDatas.get(position).level!=null&&mDatas.get(position).level!=0){
            holder.user_level.setText("Lv "+mDatas.get(position).level);
        }else {
            holder.user_level.setText("Lv 0");
        }
        // First-time users get a red "首次" label and an empty count; others show the count followed
        // by "次".
        if (mDatas.get(position).isFirst) {
            holder.get_medal_num.setText("");
            holder.num_of_times.setText("首次");
            holder.num_of_times.setTextColor(mContext.getResources().getColor(R.color.star_honor_red_bg));
        } else {
            holder.get_medal_num.setText(mDatas.get(position).activeTimes+"");
            holder.num_of_times.setText("次");
            holder.num_of_times.setTextColor(mContext.getResources().getColor(R.color.text_star_honor_value));
        }
        // Runs after the level text is set, so a VIP user shows "VIP" on the VIP background
        // regardless of level.
        if (mDatas.get(position).isVip) {
            holder.user_level.setBackgroundResource(R.drawable.level_bg_vip);
            holder.user_level.setText("VIP");
        }else {
            // Resetting the background keeps a recycled row from keeping the VIP style.
            holder.user_level.setBackgroundResource(R.drawable.level_bg);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView user_head;
        TextView user_name;
        TextView user_level;
        TextView num_of_times;
        TextView get_medal_num;
    }
}

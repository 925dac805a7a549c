/*
 * Renders a class ranking list where each row shows the class name, its rank number and its score.
 * Ranks 1, 2 and 3 get a crown plus a red, blue or coffee rank circle and score color; every other
 * rank hides the crown and reuses the coffee style of rank 3. Like the active-user adapter,
 * getCount and getView read mDatas, which setData replaces before refreshing.
 */
package com.bratalix.app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.app.home.R;
import com.bratalix.rpc.proto.ScoreClass;

import java.util.List;

public class StarHonorClassRankAdapter extends ArrayAdapter<ScoreClass> {

    private Context mContext;
    private List<ScoreClass> mDatas;

    public StarHonorClassRankAdapter(Context context, List<ScoreClass> mDatas) {
        super(context, 0,mDatas);
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setData(List<ScoreClass> data) {
        // Swaps the field only; the base adapter keeps the list passed to its constructor.
        this.mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            // Inflated with a null parent, so the row takes its size from the list rather than the
            // layout root.
            convertView = View.inflate(mContext, R.layout.starhonor_class_rank,null);
            holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.tv_class_rank = (TextView) convertView.findViewById(R.id.tv_class_rank);
            holder.star_honor_crown = (ImageView) convertView.findViewById(R.id.star_honor_crown);
            holder.tv_class_active = (TextView) convertView.findViewById(R.id.tv_class_active);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_class_name.setText(mDatas.get(position).className);
        // Rank and score are turned into text by appending them to an empty string, since setText
        // with an int would be read as a resource id.
        holder.tv_class_rank.setText(mDatas.get(position).ranking+"");
        holder.tv_class_active.setText(mDatas.get(position).score+"");
        // Each branch sets the crown visibility, rank background and score color, so a recycled
        // row takes on the style of its new rank.
        if (1==mDatas.get(position).ranking) {
            holder.star_honor_crown.setVisibility(View.VISIBLE);
            holder.tv_class_rank.setBackgroundResource(R.drawable.bg_star_honor_red_circle);
            holder.tv_class_active.setTextColor(mContext.getResources().getColor(R.color.star_honor_red_bg));
        }else if (2==mDatas.get(position).ranking) {
            holder.star_honor_crown.setVisibility(View.VISIBLE);
            holder.tv_class_rank.setBackgroundResource(R.drawable.bg_star_honor_blue_circle);
            holder.tv_class_active.setTextColor(mContext.getResources().getColor(R.color.star_honor_blue_bg));
        }else if (3==mDatas.get(position).ranking) {
            holder.star_honor_crown.setVisibility(View.VISIBLE);
            holder.tv_class_rank.setBackgroundResource(R.drawable.bg_star_honor_coffee_circle);
            holder.tv_class_active.setTextColor(mContext.getResources().getColor(R.color.star_honor_coffee_bg));
        }else {
            holder.star_honor_crown.setVisibility(View.GONE);
            holder.tv_class_rank.setBackgroundResource(R.drawable.bg_star_honor_coffee_circle);
            holder.tv_class_active.setTextColor(mContext.getResources().getColor(R.color.star_honor_coffee_bg));
        }
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        TextView tv_class_name;
        TextView tv_class_rank;
        TextView tv_class_active;
        ImageView star_honor_crown;
    }
}

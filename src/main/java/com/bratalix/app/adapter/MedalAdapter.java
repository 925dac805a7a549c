/*
 * Adapter over a caller-owned list of medals; it binds each medal to a grid cell showing its name
 * and its icon, loaded by URL.
 */
package com.bratalix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.app.home.R;
import com.bratalix.sdk.modle.ScoreMedal;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人资料里的勋章格子: 每枚勋章一个图标和名字
 */
public class MedalAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so later changes to the caller's list show after
     * notifyDataSetChanged. It must not be null, since getCount reads its size.
     */
    private List<ScoreMedal> mDatas;

    public MedalAdapter(Context context, List<ScoreMedal> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the medal's own id.
        return mDatas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New cells are inflated with the parent for layout params but are not attached. Recycled
        // cells reuse the holder stored in their tag, which skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.medal_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_medal_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_medal_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScoreMedal medal = mDatas.get(position);
        holder.name.setText(medal.getName());
        // Called on every bind, so the icon follows the cell's current medal.
        ImageLoader.getInstance().displayImage(medal.getIcon(), holder.icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}

/*
 * Shows one timeline group's media as square thumbnails, three per row across the screen width
 * minus 36dp. Each cell requests a 200x200 server-side thumbnail: the first video frame for
 * videos, a PNG crop for pictures. A tap opens the media viewer on the tapped item, with the full
 * flattened media list, total and last creation date taken from the parent
 * GrowUpRecordPicListAdapter.
 */
package com.bratalix.app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.home.R;
import com.bratalix.app.home.activity.GrowupNewPicActivity;
import com.bratalix.app.util.ImageLoaderListener;
import com.bratalix.app.util.ImageUtils;
import com.bratalix.app.util.MyLog;
import com.bratalix.app.util.Utils;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.modle.GrowMedia;

import java.util.ArrayList;
import java.util.List;

public class GrowUpRecordPicListGridViewAdapter extends ArrayAdapter<GrowMedia> {
	/**
	 * Copy of the group made in the constructor; getView and clicks read this copy.
	 */
	ArrayList<GrowMedia> list = new ArrayList<GrowMedia>();
	ArrayList<String> urlList = new ArrayList<String>();
	Context mContext;
	int width;
	GrowUpRecordPicListAdapter adapter;
	private User childUser;

	public GrowUpRecordPicListGridViewAdapter(final Context context,
			List<GrowMedia> objects, final GrowUpRecordPicListAdapter adapter,User childUser) {
		super(context, 0, objects);
		mContext = context;
		this.adapter = adapter;
		this.childUser = childUser;
		// Usable width shared by the three columns; each cell edge is width / 3, so a 1080px
		// screen at 3x density gives (1080 - 108) / 3 = 324px.
		this.width = Utils.getDisplayWidth(mContext)-Utils.dip2px(mContext, 36);
		for (GrowMedia growMedia : objects) {
			list.add(growMedia);
			urlList.add(growMedia.getUrl());
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.growuprecord_grid_item, parent,false);
			// 标识状态的- - - - 视频标识
			holder.startRl = (RelativeLayout) convertView
					.findViewById(R.id.ll_status_btn);
			// 更多照片， 提示需要点击查看更多图片
			holder.pic_count = (TextView) convertView
					.findViewById(R.id.tv_pic_count);
			// 展示图片列表
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width / 3,width / 3);
		holder.iv.setLayoutParams(lp);
		String format = "";
		// Types other than VIDEO and PICT get no suffix and leave the play mark as it was on a
		// recycled view.
		if (list.get(position).getMediaType() == MediaType.VIDEO) {
			format = "?vframe/jpg/offset/0/w/200/h/200";
			holder.startRl.setVisibility(View.VISIBLE);
			holder.startRl.setLayoutParams(lp);
		} else if (list.get(position).getMediaType() == MediaType.PICT) {
			format = "?imageView2/1/w/200/h/200/format/png";
			holder.startRl.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getUrl() + format, holder.iv,ImageUtils.DIO_DOWN, 
				new ImageLoaderListener("GrowUpRecordPicListGridViewAdapter"));
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.size() > 0) {
					// Java evaluates the arguments left to right, so getAllUrl refreshes
					// lastCreateDate before getLastCreateDate reads it.
					GrowupNewPicActivity.invoke(mContext, list.get(position), adapter.getAllUrl(),
							adapter.getTotal(), adapter.getLastCreateDate(), childUser,true);
					// Calls getAllUrl again, which rebuilds the parent's flattened list just to
					// log its size.
					MyLog.getLogger("GrowUpRecordPicListAdapter").d("url总数 = "+adapter.getAllUrl().size()+"  total = "+adapter.getTotal());
				}
			}
		});
		return convertView;
	}

	class Holder {
		public RelativeLayout startRl;
		public ImageView iv;
		public TextView pic_count;
	}
	
}

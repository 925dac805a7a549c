/*
 * Builds one list row per BrandGrow entry. Each row has an image grid whose column count depends
 * on the number of media items, the editor names, the day split into day, year.month and weekday,
 * the child's age on that day, and up to 20 inline comments. Taps go back to the owning
 * GrowUpRecordActivity through replyComment, shareFeed, showBtnDialog and its selectedFeed,
 * deletedComment and dialogFlag fields, or open GrowUpRecordDetailActivity. Deleting goes through
 * showContextMenu, which calls the grow-time manager's deleteGrow after confirmation, and
 * deleteIndex records which row was chosen.
 */
package com.bratalix.app.home.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.app.easemob.util.SmileUtils;
import com.bratalix.app.home.R;
import com.bratalix.app.home.activity.GrowUpRecordActivity;
import com.bratalix.app.home.activity.GrowUpRecordDetailActivity;
import com.bratalix.app.home.util.GrowUpTextClickSpan;
import com.bratalix.app.qzq.util.TextViewSpannableString;
import com.bratalix.app.ui.dialog.CommonDialog;
import com.bratalix.app.ui.dialog.DialogHelper;
import com.bratalix.app.util.DateTimeUtils;
import com.bratalix.app.util.UmengData;
import com.bratalix.app.util.Utils;
import com.bratalix.app.view.MyGridView;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.facade.CoreService;
import com.bratalix.sdk.modle.BrandGrow;
import com.bratalix.sdk.modle.GrowComment;
import com.bratalix.sdk.modle.GrowMedia;
import com.bratalix.sdk.utils.CollectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrowUpRecordAdapter extends ArrayAdapter<BrandGrow> {
    private Context mContext;
    /**
     * getView and every click listener index into this field, and setData replaces only this
     * reference.
     */
    private List<BrandGrow> list;
    /**
     * Supplies childUser, whose birthday getView reads for every row, and receives the reply,
     * share and delete callbacks, so it must be set before rows are built.
     */
    private GrowUpRecordActivity activity;
    private User currentUser;
    private CoreService service;
    /**
     * Set once in the constructor from the display width minus a 20dp margin.
     */
    private int mGridUnitW;//gridView的宽度
    /**
     * A single field shared by all rows: getView recomputes it for each row just before creating
     * that row's grid adapter, so only the value at that moment matters.
     */
    private int mUnitSize;//每一个格的大小，如果显示9个则是 (gv的宽度 - 12dp)/3

    /**
     * The delete icon's tag holds the row position, which is saved in deleteIndex before the
     * confirmation dialog opens so that getDeletePosition can report it later.
     */
    public View.OnClickListener delete_ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            deleteIndex = index;
            BrandGrow feed = list.get(index);
            showContextMenu(feed);
            MobclickAgent.onEvent(mContext,"growup_delete_feed", UmengData.growup_delete_feed);
        }
    };
    /**
     * Stays -1 until the first delete tap and is not reset after the dialog closes.
     */
    int deleteIndex = -1;

    /**
     * Leaves list, activity and service unset, so getView and the listeners rely on the
     * four-argument constructor.
     */
    public GrowUpRecordAdapter(Context context, int resource) {
        super(context, resource);
    }

    public GrowUpRecordAdapter(Context context, List<BrandGrow> objects,GrowUpRecordActivity activity, CoreService service) {
        super(context, 0, objects);
        // For example, if 20dp converts to 60px on a 1080px-wide display, the grid width becomes
        // 1020px.
        mGridUnitW= Utils.getDisplayWidth(context)-Utils.dip2px(context,20);
        this.mContext = context;
        this.list = objects;
        this.activity = activity;
        this.service=service;
        // The current user is read only once, here, so later login changes are not seen; a null
        // user turns off both reply and self-delete handling.
        currentUser=this.service.getLoginManager().getCurrentUser();
    }

    public void setData(List<BrandGrow> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only non-null entries get a row built; otherwise the convertView passed in is returned
        // unchanged.
        if (!CollectionUtils.isEmpty(list) && list.get(position)!=null) {
            final BrandGrow feed = list.get(position);
            final ArrayList<GrowComment> comments=new ArrayList<GrowComment>();
            final ArrayList<GrowMedia> growMedias=new ArrayList<GrowMedia>();
            // Fresh copies are taken for each getView call, and the comment click listeners below
            // read these copies rather than the feed's own lists.
            growMedias.addAll(feed.getGrowMedias());
            comments.addAll(feed.getGrowComments());
            Holder holder = new Holder();
            // A new row is inflated on every call and the recycled convertView is not reused.
            convertView =LayoutInflater.from(mContext).inflate(R.layout.growup_item_activity,parent, false);
            holder.gv_img = ((MyGridView) convertView.findViewById(R.id.gv_img));

            holder.delete = (ImageView) convertView.findViewById(R.id.growup_delete);
            holder.comment = (ImageView) convertView.findViewById(R.id.growup_comment);
            holder.share = (ImageView) convertView.findViewById(R.id.growup_share);

            holder.tv_data = (TextView) convertView.findViewById(R.id.growup_data);
            holder.names = (TextView) convertView.findViewById(R.id.growup_names);
            holder.content = (TextView) convertView.findViewById(R.id.growup_content);
            holder.tv_year = (TextView) convertView.findViewById(R.id.growup_year);
            holder.tv_week = (TextView) convertView.findViewById(R.id.growup_week);
            holder.tv_age = (TextView) convertView.findViewById(R.id.growup_age);
            holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);

            holder.ll_leaveMsg = (LinearLayout) convertView.findViewById(R.id.ll_leaveMsg);
            holder.commentMore = (TextView) convertView.findViewById(R.id.tv_more);
            holder.iv_friend_arrow = (ImageView) convertView.findViewById(R.id.iv_friend_arrow);
            convertView.setTag(holder);
            holder.gv_img.setSelector(new ColorDrawable(mContext.getResources().getColor(
                    android.R.color.transparent)));

            if(growMedias.size()>0){
                holder.gv_img.setVisibility(View.VISIBLE);
            } else {
                holder.gv_img.setVisibility(View.GONE);
            }
            // Two items give two columns, one item gives a single full-width cell, and zero or
            // three or more items give three columns.
            if (growMedias.size()==2) {
                // Two cells share the width with one 6dp gap between them, so on the 1020px
                // example with 6dp equal to 18px each cell is (1020 - 18) / 2 = 501px.
                mUnitSize = (mGridUnitW-Utils.dip2px(mContext,6))/2;
                holder.gv_img.setNumColumns(2);
                holder.gv_img.setVerticalSpacing(Utils.dip2px(mContext,6));
                holder.gv_img.setHorizontalSpacing(Utils.dip2px(mContext,6));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mGridUnitW,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,Utils.dip2px(mContext,10),0, 0);
                holder.gv_img.setLayoutParams(lp);
            } else if(growMedias.size() == 1 ) {
                // The one image is given the whole grid width, and the grid itself wraps its
                // content.
                mUnitSize = mGridUnitW;
                holder.gv_img.setNumColumns(1);
                holder.gv_img.setVerticalSpacing(Utils.dip2px(mContext,0));
                holder.gv_img.setHorizontalSpacing(Utils.dip2px(mContext,0));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,Utils.dip2px(mContext,10),0, 0);
                holder.gv_img.setLayoutParams(lp);
            } else{
                // Three cells with two 6dp gaps account for the 12dp: with 12dp equal to 36px,
                // (1020 - 36) / 3 = 328px per cell.
                mUnitSize = (mGridUnitW-Utils.dip2px(mContext,12))/3;
                holder.gv_img.setNumColumns(3);
                holder.gv_img.setVerticalSpacing(Utils.dip2px(mContext,6));
                holder.gv_img.setHorizontalSpacing(Utils.dip2px(mContext,6));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mGridUnitW,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,Utils.dip2px(mContext,10),0, 0);
                holder.gv_img.setLayoutParams(lp);
            }

            GrowUpRecordGridViewAdapter adapter;
            // The grid is given at most the first nine items to display, while the full growMedias
            // list is always passed as a separate argument.
            if (growMedias.size()>9) {//如果大于九个则只显示前九个
                ArrayList<GrowMedia> datas=new ArrayList<GrowMedia>();
                for (int i=0;i<9;i++){
                    datas.add(growMedias.get(i));
                }
                adapter = new GrowUpRecordGridViewAdapter(mContext, datas, mUnitSize,growMedias, activity.childUser  ,  feed);
            }else {
                adapter = new GrowUpRecordGridViewAdapter(mContext, growMedias, mUnitSize, growMedias, activity.childUser  ,  feed);
            }
            holder.gv_img.setAdapter(adapter);
            try {
                String[] strNames = feed.getEditUser().split(",");
                // Four or more comma-separated editors are cut to the first three plus "...", so
                // "A,B,C,D" shows as "A,B,C...". Exactly three are shown unchanged.
                if(strNames.length > 3)
                    holder.names.setText(strNames[0] + "," + strNames[1] + "," +  strNames[2] + "...");
                else
                    holder.names.setText(feed.getEditUser());
                // getDay must match yyyy-MM-dd; if parsing throws, the date, weekday, content and
                // age fields are skipped, but the tags and listeners below are still set.
                Date date=(new SimpleDateFormat("yyyy-MM-dd")).parse(feed.getDay());
                // The last dash-separated part goes to the day label, and the first two parts
                // joined by a dot go to the year label.
                String[] strs=feed.getDay().split("-");
                holder.tv_data.setText(strs[strs.length-1]);
                holder.tv_year.setText(strs[0]+"."+strs[1]);

                String allData=DateTimeUtils.dateToTime(date.getTime());
                // The third space-separated token of dateToTime's output is used as the weekday,
                // so that output must have at least three tokens.
                String[] strData=allData.split(" ");

                // With no time, the description is shown next to the weekday alone; with a time,
                // the description is hidden and the time is appended to the weekday.
                if (TextUtils.isEmpty(feed.getTime())){
                    holder.tv_week.setText(strData[2]);

                    holder.content.setText(feed.getDesc());
                    holder.content.setVisibility(View.VISIBLE);
                } else {
                    holder.content.setVisibility(View.GONE);
                    holder.tv_week.setText(strData[2]+feed.getTime());
                }
                // The age is filled in only when the parsed day is at or after the child's
                // birthday in milliseconds; earlier days leave the age label as inflated.
                if (date.getTime()>=activity.childUser.getBirthday()){
                    String age=DateTimeUtils.dateToAge(new Date(activity.childUser.getBirthday()),new Date(date.getTime()));
                    holder.tv_age.setText(age);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The click listeners read these position tags to look up the entry in list at tap
            // time.
            holder.tv_year.setTag(position);
            holder.delete.setTag(position);
            holder.comment.setTag(position);
            holder.share.setTag(position);

            holder.delete.setOnClickListener(delete_ClickListener);
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    BrandGrow feed = list.get(index);
                    activity.replyComment(feed, "",null);
                }
            });
            holder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    BrandGrow feed = list.get(index);
                   activity.shareFeed(feed.getShareURL());
                }
            });

            //留言条目
            holder.ll_leaveMsg.removeAllViews();
            // Visibility is based on the feed's own comment list, while the rows below are built
            // from the copy.
            if (!CollectionUtils.isEmpty(feed.getGrowComments())) {
                holder.iv_friend_arrow.setVisibility(View.VISIBLE);
                holder.ll_leaveMsg.setVisibility(View.VISIBLE);
            } else {
                holder.iv_friend_arrow.setVisibility(View.GONE);
                holder.ll_leaveMsg.setVisibility(View.GONE);
            }
            //留言列表，最多显示20条
            if (!CollectionUtils.isEmpty(comments)) {
                // The label shows the server-side comment count, not the number of rows rendered
                // here.
                holder.commentMore.setText("查看" + feed.getCommentCount() + "条评论...");
                for (int i = 0; i < comments.size(); i++) {
                    // At most 20 comment rows are added per entry.
                    if (i >= 20) break;
                    View commentView = LayoutInflater.from(mContext).inflate(R.layout.growuprecord_comment_item, null);
                    TextView comment_tv = ((TextView) commentView.findViewById(R.id.comment_tv));
                    // The tag is the comment's index in the comments copy, which the comment_tv
                    // click listener uses to find the tapped comment.
                    comment_tv.setTag(i);
                    // A comment with no reply target renders as "user:  content"; a reply renders
                    // as the user, the word 回复, then "toUser:  " and the content.
                    if (TextUtils.isEmpty( comments.get(i).getToUser())){
                        SpannableString userText = new SpannableString(comments.get(i).getUser() + ":  ");
                        userText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.growUpRecord_color1)), 0, (comments.get(i).getUser() + ":  ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        GrowUpTextClickSpan contentClickSpan = new GrowUpTextClickSpan(null, comments.get(i), 3,mContext);
                        SpannableString contentText = new SpannableString(SmileUtils.getSmiledText(mContext,comments.get(i).getContent()));
                        if (contentText!=null){
                            // Both spans end at the raw content length taken from getContent, not
                            // at the length of the smiley-processed text.
                            contentText.setSpan(contentClickSpan, 0, comments.get(i).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, comments.get(i).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        comment_tv.append(userText);
                        comment_tv.append(contentText);
                        comment_tv.setMovementMethod(TextViewSpannableString.LocalLinkMovementMethod.getInstance());
                        contentClickSpan.setListener(new GrowUpTextClickSpan.GrowUpTextCliceSpanListener() {
                            @Override
                            public void contentClick(GrowComment mComment) {
                                // Tapping the text of someone else's comment starts a reply to
                                // that comment; taps on one's own comment are handled by the view
                                // listener below.
                                if (currentUser!=null&&mComment.getUserId()!=currentUser.getUserId()){
                                    activity.replyComment(feed,"", mComment);
                                }
                            }
                        });
                    } else {
                        SpannableString userText = new SpannableString(comments.get(i).getUser());
                        userText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.growUpRecord_color1)), 0, (comments.get(i).getUser()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        String str = "回复";
                        SpannableString replyText = new SpannableString(str);
                        replyText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString toUserText = new SpannableString(comments.get(i).getToUser() + ":  ");
                        toUserText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.growUpRecord_color1)), 0, (comments.get(i).getToUser() + ":  ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        GrowUpTextClickSpan contentClickSpan = new GrowUpTextClickSpan(null, comments.get(i), 3,mContext);
                        contentClickSpan.setListener(new GrowUpTextClickSpan.GrowUpTextCliceSpanListener() {
                            @Override
                            public void contentClick(GrowComment mComment) {
                                if (currentUser!=null&&mComment.getUserId()!=currentUser.getUserId()){
                                    activity.replyComment(feed,"", mComment);
                                }
                            }
                        });
                        SpannableString contentText = new SpannableString(SmileUtils.getSmiledText(mContext,comments.get(i).getContent()));
                        contentText.setSpan(contentClickSpan, 0, comments.get(i).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, comments.get(i).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        comment_tv.append(userText);
                        comment_tv.append(replyText);
                        comment_tv.append(toUserText);
                        comment_tv.append(contentText);
                        comment_tv.setMovementMethod(TextViewSpannableString.LocalLinkMovementMethod.getInstance());
                    }
                    comment_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (Integer) v.getTag();
                            // Tapping one's own comment stores the feed and comment on the
                            // activity and sets dialogFlag to 1 before showing a delete/cancel
                            // choice.
                            if (currentUser != null && comments.get(index).getUserId() == currentUser.getUserId()) {//如果点击的是自己的评论，则弹出删除对话框
                                activity.dialogFlag = 1;
                                activity.selectedFeed = feed;
                                activity.deletedComment = comments.get(index);
                                activity.showBtnDialog(new String[]{mContext.getResources().getString(R.string.delete), mContext.getResources().getString(R.string.cancel)});
                            }
                        }
                    });
                    holder.ll_leaveMsg.addView(commentView);
                }
                //留言更多按钮
                if (feed.getCommentCount() > 20) {
                    holder.commentMore.setVisibility(View.VISIBLE);
                } else {
                    holder.commentMore.setVisibility(View.GONE);
                }
            }
            //点击查看更多评论跳到评论详细页面
            holder.commentMore.setTag(feed);
            holder.commentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandGrow feed = (BrandGrow) v.getTag();
                    activity.selectedFeed =feed;
                    Intent intent = new Intent(mContext, GrowUpRecordDetailActivity.class);
                    // Both values go into the intent as extras, so BrandGrow and the child user's
                    // type must be Serializable or Parcelable.
                    intent.putExtra("feed", feed);
                    intent.putExtra("childUser", activity.childUser);
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext,"growup_comment_more",UmengData.growup_comment_more);
                }
            });
            // The footer label is shown only on the last row of the list.
            if(position == list.size()-1){
                holder.tv_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.tv_bottom.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class Holder {
        public MyGridView gv_img; // 图片网格
        public ImageView share,comment, delete; // 分享,评论,删除
        public TextView names, content,tv_data,tv_year,tv_week,tv_age,tv_bottom;//名字等
        public LinearLayout ll_leaveMsg;// 留言的条目
        public ImageView iv_friend_arrow ;// 朋友圈小三角
        public TextView commentMore;// 查看更多留言
    }

    /**
     * Cancelling does nothing. Confirming sends the feed id to deleteGrow, logs the event and
     * closes the dialog, and the adapter's list is not changed here.
     */
    public void showContextMenu(final BrandGrow feed){
        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(mContext);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface,int i) {
                        service.getGrowTimeManager().deleteGrow(feed.getId());
                        MobclickAgent.onEvent(mContext,"growup_delete_feed_que",UmengData.growup_delete_feed_que);
                        dialog.dismiss();
                    }
                });
        dialog.setMessage("确认删除吗?");
        dialog.show();
    }

    /**
     * Returns the position from the most recent delete tap, or -1 if no delete has been tapped.
     */
    public int getDeletePosition(){
        return  deleteIndex;
    }
}

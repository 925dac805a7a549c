/*
 * Builds a read-only detail page from a serialized grow record passed as the "feed" extra. The
 * page shows the date and time, the description and the comment count, then one text row per
 * comment. Each row joins the commenter's name, an optional reply target, a separator and the
 * content, with emoticons turned into images.
 */
package com.bratalix.app.home.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.easemob.util.SmileUtils;
import com.bratalix.app.home.R;
import com.bratalix.app.home.util.GrowUpTextClickSpan;
import com.bratalix.app.qzq.util.TextViewSpannableString;
import com.bratalix.sdk.modle.BrandGrow;
import com.bratalix.sdk.modle.GrowComment;

/**
 * 一条成长记录的详情: 日期、描述和它的全部评论 (点名字打开那个人的圈子)
 */
public class GrowUpRecordDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.growup_record_detail_layout);
        setLeftBack("", true, false);
        setTitle(getString(R.string.growup_detail_title));
        // Must be present, since every field below is read from it.
        BrandGrow feed = (BrandGrow) getIntent().getSerializableExtra("feed");
        ((TextView) findViewById(R.id.detail_day)).setText(feed.getDay() + " " + (feed.getTime() == null ? "" : feed.getTime()));
        ((TextView) findViewById(R.id.detail_desc)).setText(feed.getDesc());
        ((TextView) findViewById(R.id.detail_comment_count)).setText(feed.getCommentCount() + "条评论");
        LinearLayout comments = (LinearLayout) findViewById(R.id.detail_comments);
        for (GrowComment comment : feed.getGrowComments()) {
            // Inflated against the container for layout params, then added by hand once its text
            // is built.
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.growuprecord_comment_item, comments, false);
            SpannableStringBuilder text = new SpannableStringBuilder();
            // The click span gets 1 for the commenter and 2 for the reply target, along with the
            // comment itself.
            text.append(name(comment.getUser(), new GrowUpTextClickSpan(null, comment, 1, this)));
            // Without a target the row reads name, separator and content; with one, the reply word
            // and the target's name come between them.
            if (!TextUtils.isEmpty(comment.getToUser())) {
                text.append("回复");
                text.append(name(comment.getToUser(), new GrowUpTextClickSpan(null, comment, 2, this)));
            }
            text.append(":  ");
            text.append(SmileUtils.getSmiledText(this, comment.getContent()));
            tv.setText(text);
            // Sets the movement method that delivers taps on the name spans.
            tv.setMovementMethod(TextViewSpannableString.LocalLinkMovementMethod.getInstance());
            comments.addView(tv);
        }
    }

    /**
     * The click span and the color span both cover the whole name.
     */
    private CharSequence name(String name, GrowUpTextClickSpan span) {
        SpannableString s = new SpannableString(name);
        s.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.growUpRecord_color1)), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}

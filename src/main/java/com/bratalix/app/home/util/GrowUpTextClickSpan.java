/*
 * Makes a span of text clickable, so a tap opens a user's circle list page or reports a comment
 * click. A User, when present, takes precedence. Otherwise the comment and mFlag decide: 1 targets
 * the comment's author, 2 the user it replies to, and 3 calls the listener. When drawn, the text
 * is colored only if a User is set, and it is never underlined.
 */
package com.bratalix.app.home.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bratalix.app.home.R;
import com.bratalix.app.qzq.MyCircleListActivity;
import com.bratalix.app.util.Utils;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.modle.GrowComment;

public class GrowUpTextClickSpan extends ClickableSpan {
	private Context mContext;
	private User mUser;
	private GrowComment mComment;
	public GrowUpTextCliceSpanListener mListener;
	private boolean isShowUnderline = false; // 是否显示下划线
	private int mTextHexColor = 0xff7f93bd; // 点击文字颜色

	/**
	 * Only the values 1, 2 and 3 have any effect, and only when no User is set.
	 */
	int mFlag;

	/**
	 * Leaves the user and the comment null, so clicks do nothing and only the underline setting is
	 * applied.
	 */
	public GrowUpTextClickSpan() {
		super();
	}

	public GrowUpTextClickSpan(User user, GrowComment comment, int flag, Context context) {
		mUser = user;
		mComment = comment;
		mFlag = flag;
		mContext = context;
	}

	@Override
	public void onClick(View widget) {
		if (mUser != null) {
			Intent intent = new Intent(mContext, MyCircleListActivity.class);
			intent.putExtra("userId", mUser.getUserId());
			intent.putExtra("userName", Utils.getCombinedName(mUser));
			mContext.startActivity(intent);
		} else if (mComment != null) {
			if (mFlag == 1) {
				Intent intent = new Intent(mContext, MyCircleListActivity.class);
				intent.putExtra("userId", mComment.getUserId());
				intent.putExtra("userName", mComment.getUser());
				mContext.startActivity(intent);
			} else if (mFlag == 2) {
				Intent intent = new Intent(mContext, MyCircleListActivity.class);
				intent.putExtra("userId", mComment.getToUserId());
				intent.putExtra("userName", mComment.getToUser());
				mContext.startActivity(intent);
			} else if (mFlag == 3) {
				if (mListener != null) {
					mListener.contentClick(mComment);
				}
			}
		}
	}

	public interface GrowUpTextCliceSpanListener {
		void contentClick(GrowComment mComment);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (mUser != null) {
			ds.setColor(mContext.getResources().getColor(R.color.qzq_name));
		}
		ds.setUnderlineText(isShowUnderline); // 去除下划线
	}

	/**
	 * Returns the listener just stored, not this span, so calls cannot be chained on the span.
	 */
	public GrowUpTextCliceSpanListener setListener(GrowUpTextCliceSpanListener listener) {
		this.mListener = listener;
		return this.mListener;
	}

}

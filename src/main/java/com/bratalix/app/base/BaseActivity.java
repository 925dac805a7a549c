/*
 * Base for the app's screens. onCreate reads the logged-in user and registers the screen on the
 * default EventBus; onDestroy unregisters it and drops any progress dialog. setContentLayout wraps
 * the screen's own layout under a shared title bar, and the title, back and right-button helpers
 * act only after it has run. Clicks on the title-bar buttons arrive in onClick and go to the
 * overridable onclickRightNext and onclickRightImg hooks. The list dialog calls onclickBtn1 and
 * onclickBtn2 the same way.
 */
package com.bratalix.app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratalix.app.home.R;
import com.bratalix.app.util.MyLog;
import com.bratalix.app.util.PreferenceUtils;
import com.bratalix.app.util.SysConstants;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.facade.CoreService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 所有界面的基类: 标题栏, 提示, 对话框, 事件总线的注册, 当前登录的账号
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the simple name of the concrete subclass, since getClass runs on the instance.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    /** 当前登录的账号 */
    protected User user;
    protected TextView tv_title;
    /** onResume 和 onPause 之间为 true */
    protected boolean isActivity = false;

    private View titleBar;
    private View leftBack;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightImg;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Read once per creation, so a login change after that is not seen until the screen is
        // created again.
        user = getService().getLoginManager().getCurrentUser();
        // EventBus throws EventBusException for a subscriber with no onEvent methods. The
        // exception is swallowed here, so such screens still open.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 onEvent 方法的界面不用注册
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivity = false;
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate; after this the screen's onEvent handlers get
        // no more events.
        EventBus.getDefault().unregister(this);
        // Dismissing before destruction avoids a leaked-window error for a dialog that is still
        // showing.
        disProgressDialog();
        super.onDestroy();
    }

    /**
     * A shared singleton, the same instance that BratalixApp initializes.
     */
    public CoreService getService() {
        return CoreService.getInstance();
    }

    /** 加载数据, 由界面自己实现 */
    public void getData() {
    }

    /**
     * 标题栏下面放界面自己的布局
     */
    public void setContentLayout(int layoutResId) {
        // The base layout replaces any earlier content view. The fields found here are the ones
        // the other title-bar helpers check for null.
        setContentView(R.layout.base_title_layout);
        titleBar = findViewById(R.id.base_title_bar);
        leftBack = findViewById(R.id.base_left_back);
        leftIcon = (ImageView) findViewById(R.id.base_left_icon);
        leftText = (TextView) findViewById(R.id.base_left_tv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.base_right_tv);
        rightImg = (ImageView) findViewById(R.id.base_right_iv);
        leftBack.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        // Attached directly into base_content, below the title bar.
        LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) findViewById(R.id.base_content), true);
    }

    /**
     * A String overload alongside Activity's own; it sets the window title, and also the title-bar
     * text once setContentLayout has run.
     */
    public void setTitle(String title) {
        super.setTitle(title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * 标题栏背景色 (第二个参数不用)
     */
    public void setTitleBarBg(int colorResId, boolean animate) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(getResources().getColor(colorResId));
        }
    }

    /**
     * 左边的返回 (点了关闭界面)
     *
     * @param text     返回旁的文字
     * @param isShow   是否显示
     * @param textOnly 为 true 时只显示文字, 不显示箭头
     */
    public void setLeftBack(String text, boolean isShow, boolean textOnly) {
        // Returns quietly when setContentLayout has not been called.
        if (leftBack == null) {
            return;
        }
        leftBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
        leftText.setText(text);
        leftIcon.setVisibility(textOnly ? View.GONE : View.VISIBLE);
    }

    /**
     * 右边的按钮: isText 为 true 时显示文字 (点了调 onclickRightNext),
     * 否则显示图片 drawableResId (点了调 onclickRightImg, 为 0 时不显示)
     */
    public void setRightNext(boolean isText, String text, int drawableResId) {
        setRightNext(isText, text, drawableResId, true);
    }

    public void setRightNext(boolean isText, String text, int drawableResId, boolean isShow) {
        if (rightText == null) {
            return;
        }
        // Both buttons are hidden first, so each call leaves at most one shown. For example,
        // (true, text, 0) shows only the text, and (false, null, 0) shows neither.
        rightText.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        if (!isShow) {
            return;
        }
        if (isText) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        } else if (drawableResId != 0) {
            rightImg.setImageResource(drawableResId);
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick call super first, so these title-bar buttons keep
        // working.
        if (v == leftBack) {
            finish();
        } else if (v == rightText) {
            onclickRightNext();
        } else if (v == rightImg) {
            onclickRightImg();
        }
    }

    /** 右边文字按钮被点 */
    public void onclickRightNext() {
    }

    /** 右边图片按钮被点 */
    public void onclickRightImg() {
    }

    /** showBtnDialog 的第一个按钮 */
    public void onclickBtn1() {
    }

    /** showBtnDialog 的第二个按钮 (有三个及以上按钮时) */
    public void onclickBtn2() {
    }

    public void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打日志 (调用的地方都不存文件, save 不用)
     */
    public void showAndSaveLog(String tag, String msg, boolean save) {
        MyLog.getLogger(tag).d(msg);
    }

    public void showProgressDialog(Context context, String msg, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        // Any earlier dialog is closed first, so only one is tracked. A touch outside never
        // cancels it, and with cancelable set to false neither does Back.
        disProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    public void disProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field makes later calls do nothing until a new dialog is shown.
            progressDialog = null;
        }
    }

    /**
     * 一列按钮的对话框: 第一个调 onclickBtn1, 第二个调 onclickBtn2, 最后一个只是关闭
     */
    public void showBtnDialog(final String[] labels) {
        new AlertDialog.Builder(this)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The last label always just closes the dialog. For example, with {A, B,
                        // Cancel}, A calls onclickBtn1 and B calls onclickBtn2. With two labels
                        // only onclickBtn1 can fire, and with one label neither fires. Labels
                        // after the second, other than the last, do nothing.
                        if (which == labels.length - 1) {
                            return;
                        }
                        if (which == 0) {
                            onclickBtn1();
                        } else if (which == 1) {
                            onclickBtn2();
                        }
                    }
                })
                .show();
    }

    /**
     * 提示对话框, 按钮只是关闭; 文字为空的按钮不显示
     */
    public void showDialog(String title, String msg, String btn1, String btn2, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(btn1)) {
            // The listeners are null, so either button only closes the dialog; btn1 is the
            // negative button and btn2 the positive one.
            builder.setNegativeButton(btn1, null);
        }
        if (!TextUtils.isEmpty(btn2)) {
            builder.setPositiveButton(btn2, null);
        }
        builder.show();
    }

    /** 让输入框得到焦点并弹出键盘 */
    public void showInput(EditText edit) {
        // Making the field focusable first lets requestFocus succeed on views that were set up as
        // not focusable.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    /**
     * 账号被禁言时提示并返回 true
     */
    public boolean checkFeedMute() {
        // The mute flag is stored per account, under FEED_MUTE followed by the user id; with no
        // logged-in user this returns false.
        if (user != null && PreferenceUtils.getPrefBoolean(this, SysConstants.FEED_MUTE + user.getUserId(), false)) {
            showToast(getString(R.string.feed_mute));
            return true;
        }
        return false;
    }

    /**
     * 告诉应用里的其他界面有改动 (如 "profileChange")
     */
    public void sendTouChuan(String action) {
        Intent intent = new Intent(SysConstants.ACTION_TOUCHUAN);
        intent.putExtra("action", action);
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}

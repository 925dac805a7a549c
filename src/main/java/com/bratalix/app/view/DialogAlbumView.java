/*
 * Bottom-anchored, full-width dialog whose constructor inflates the layout and routes every share,
 * function and cancel view's clicks to one onClick, which forwards the clicked view id to the
 * registered OnDialogItemClick. Callers shape it with setShareViewVisible, setShareType and
 * setFunctionMenuVisible, which only toggle visibility and fill the four function slots.
 * setOnDialogItemClick must be called before any click, since onClick uses the listener without a
 * null check.
 */
package com.bratalix.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.app.R;

/**
 * 底部弹出的分享框: 分享一行 (微信朋友圈, 微信, QQ, 圈子, 聊天),
 * 功能一行 (ll1..ll4 按给的文字和图标依次填, 多出来的隐藏), 取消
 */
public class DialogAlbumView extends Dialog implements View.OnClickListener {

    /**
     * Receives the resource id of the clicked view, such as R.id.ly_share_qq or R.id.cancel_tv, so
     * one callback handles all items.
     */
    public interface OnDialogItemClick {
        void OnDialogItemClick(int viewId);
    }

    private static final int[] SHARE_IDS = {R.id.ly_share_weichat_circle, R.id.ly_share_weichat,
            R.id.ly_share_qq, R.id.ly_share_qzq, R.id.ly_share_chat};
    /**
     * Array order is the slot order used by setFunctionMenuVisible: index 0 fills ll1.
     */
    private static final int[] MENU_IDS = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4};

    private OnDialogItemClick onDialogItemClick;

    public DialogAlbumView(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_album_view);
        Window window = getWindow();
        // Pinned to the bottom and stretched to full width, with height following the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int id : SHARE_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : MENU_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    public void setShareViewVisible(boolean visible) {
        findViewById(R.id.share_row).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 分享的类型: 0 是链接, 其他是图片; 圈子和聊天只能分享链接, 图片时不显示
     */
    public void setShareType(int type) {
        int visibility = type == 0 ? View.VISIBLE : View.GONE;
        // Only these two share items depend on type; the WeChat and QQ items stay visible for
        // both.
        findViewById(R.id.ly_share_qzq).setVisibility(visibility);
        findViewById(R.id.ly_share_chat).setVisibility(visibility);
    }

    /**
     * 功能一行: 第 i 个文字和图标放进 ll(i+1), 没有文字的格子隐藏
     */
    public void setFunctionMenuVisible(String[] texts, int[] iconRes) {
        // Texts beyond four are ignored; null texts give count 0, which hides the whole row.
        int count = texts == null ? 0 : Math.min(texts.length, MENU_IDS.length);
        findViewById(R.id.function_row).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < MENU_IDS.length; i++) {
            ViewGroup item = (ViewGroup) findViewById(MENU_IDS[i]);
            // With three texts, ll1 to ll3 are shown and filled and ll4 is hidden.
            if (i < count) {
                item.setVisibility(View.VISIBLE);
                ((TextView) item.getChildAt(1)).setText(texts[i]);
                // Icons are optional per slot; a missing icon leaves whatever image the slot
                // already shows.
                if (iconRes != null && i < iconRes.length) {
                    ((ImageView) item.getChildAt(0)).setImageResource(iconRes[i]);
                }
            } else {
                item.setVisibility(View.GONE);
            }
        }
    }

    public void setOnDialogItemClick(OnDialogItemClick onDialogItemClick) {
        this.onDialogItemClick = onDialogItemClick;
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here, not even for cancel; the listener decides.
        onDialogItemClick.OnDialogItemClick(v.getId());
    }
}

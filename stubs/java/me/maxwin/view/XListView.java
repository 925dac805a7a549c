// Small replacement for the XListView widget (served by no registry), not its original code.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that calls onRefresh and a footer ("查看更多", by tap or by
 * pulling up at the end) that calls onLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DP = 60;

    private IXListViewListener mListener;
    private TextView mHeader;
    private TextView mFooter;
    private boolean mPullRefresh = true;
    private boolean mPullLoad = false;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, pad, 0, pad);
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(View.GONE);
        addHeaderView(mHeader, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, pad, 0, pad);
        mFooter.setText("查看更多");
        mFooter.setVisibility(View.GONE);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooter, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
        if (!enable) {
            mHeader.setVisibility(View.GONE);
        }
    }

    /** 打开时底部显示"查看更多"并可加载下一页, 关闭时底部隐藏 */
    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mLoading = false;
        mFooter.setText("查看更多");
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** 显示刷新中的头部并调用 onRefresh */
    public void startRefresh() {
        if (mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(View.VISIBLE);
        mListener.onRefresh();
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText("查看更多");
    }

    private void startLoadMore() {
        if (!mPullLoad || mLoading || mListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This stub only compares where the finger went down and where it was lifted, against 60
        // dp, and starts a refresh or a load on release; the XListView widget instead resizes its
        // header and footer during the move, so they follow the finger as it drags.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownY >= 0) {
                    float dy = (ev.getY() - mDownY) / getResources().getDisplayMetrics().density;
                    if (dy > PULL_DP && mPullRefresh && getFirstVisiblePosition() == 0) {
                        startRefresh();
                    } else if (dy < -PULL_DP && getLastVisiblePosition() >= getCount() - 1) {
                        startLoadMore();
                    }
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}

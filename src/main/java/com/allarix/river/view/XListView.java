/*
 * ListView with a collapsible header row for pull-to-refresh and an optional clickable footer row
 * for loading more. Dragging down while the first row is visible grows the header by changing its
 * layout height. Releasing past mRefreshHeight calls onRefresh and holds the header open until
 * stopRefresh. A footer click calls onLoadMore once and ignores later clicks until stopLoadMore,
 * so callers must call the matching stop method to end each state.
 */
package com.allarix.river.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头和“查看更多”脚的 ListView。刷新头始终是第 0 行，所以点击位置要减 1
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private TextView mFooterView;
    /**
     * Pull distance beyond which a release starts a refresh, and also the height the header keeps
     * while refreshing: 60 dp, which is 180 px at density 3.
     */
    private int mRefreshHeight;
    /**
     * -1 means no pointer position is known yet, so the next move counts as zero distance.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    private boolean mRefreshing;
    private boolean mLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        LinearLayout header = new LinearLayout(context);
        // The content starts at height 0, so the header row begins collapsed; its height is later
        // changed through these layout params.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        mFooterView = new TextView(context);
        mFooterView.setText("查看更多");
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLoading stops repeat clicks from firing onLoadMore again before stopLoadMore
                // resets it.
                if (!mLoading && mListener != null) {
                    mLoading = true;
                    mFooterView.setText("正在加载...");
                    mListener.onLoadMore();
                }
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
        // Clamped at 0, so an upward drag that overshoots just collapses the header.
        params.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // Finger travel is damped by 1.8: a 90 px downward move grows the header by 50
                    // px. Returning true consumes the move, so the list does not scroll while the
                    // header is being pulled; an upward move shrinks an open header in the same
                    // way.
                    setHeaderHeight((int) (getHeaderHeight() + dy / 1.8f));
                    mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                break;
            default:
                // Any other action, including up and cancel, ends the drag. If the header is past
                // the threshold and a listener is set, a refresh starts with the header held at
                // mRefreshHeight. Otherwise an idle header collapses, while a header held by a
                // running refresh stays open.
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > mRefreshHeight && mListener != null) {
                    mRefreshing = true;
                    mHeaderHint.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    mListener.onRefresh();
                } else if (!mRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

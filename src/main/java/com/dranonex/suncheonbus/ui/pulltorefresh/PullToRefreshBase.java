package com.dranonex.suncheonbus.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view under a refreshing indicator. Dragging it down from its top, or
 * setRefreshing(), shows the indicator and calls the OnRefreshListener; onRefreshComplete() hides
 * it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    public interface OnRefreshListener<V extends View>
    {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The indicator: a text line that can carry the time of the last update.
     */
    public static class LoadingLayout extends TextView
    {
        public LoadingLayout(Context context)
        {
            super(context);
            setText("새로고침 중...");
        }

        public void setLastUpdatedLabel(CharSequence label)
        {
            setText("새로고침 중... (" + label + ")");
        }
    }

    private final LoadingLayout mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mPullDistance;
    private OnRefreshListener<T> mOnRefreshListener;
    // Where a drag from the top began; -1 when the gesture is no pull.
    private float mDownY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new LoadingLayout(context);
        mHeader.setVisibility(GONE);
        addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so that a drag down is a pull.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView()
    {
        return mRefreshableView;
    }

    public final LoadingLayout getLoadingLayoutProxy()
    {
        return mHeader;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener)
    {
        mOnRefreshListener = listener;
    }

    public final void setRefreshing()
    {
        mHeader.setVisibility(VISIBLE);
        if (mOnRefreshListener != null)
            mOnRefreshListener.onRefresh(this);
    }

    public final void onRefreshComplete()
    {
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            mDownY = isReadyForPull() ? event.getY() : -1;
        // The gesture is taken from the list once it drags down from the top.
        return event.getAction() == MotionEvent.ACTION_MOVE && mDownY >= 0 && event.getY() - mDownY > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mDownY < 0)
            return false;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            boolean pulled = event.getAction() == MotionEvent.ACTION_UP && event.getY() - mDownY >= mPullDistance;
            mDownY = -1;
            if (pulled)
                setRefreshing();
        }
        return true;
    }
}

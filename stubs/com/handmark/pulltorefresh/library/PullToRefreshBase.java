/*
 * Wraps the view from createRefreshableView in a vertical layout and keeps a refreshing flag:
 * setRefreshing notifies the pull-event listener, then the refresh listener, once, and
 * onRefreshComplete clears the flag.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * PullToRefresh 的小型替代品（非原库）：包着一个可刷新的 view；setRefreshing() 进入刷新并通知
 * 监听者，onRefreshComplete() 结束刷新。下拉手势不在替代品之内。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public enum State {
        RESET, REFRESHING
    }

    public enum Mode {
        PULL_FROM_START
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** 下拉头部的文字 */
    public class LoadingLayoutProxy {
        private CharSequence lastUpdatedLabel;

        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }

        public CharSequence getLastUpdatedLabel() {
            return lastUpdatedLabel;
        }
    }

    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private boolean refreshing = false;
    private boolean pullToRefreshEnabled = true;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** 是否允许下拉刷新 */
    public void setPullToRefreshEnabled(boolean enabled) {
        // In this stub the flag is only stored and changes nothing, whereas the library's method
        // turns pulling off or on.
        pullToRefreshEnabled = enabled;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public State getState() {
        return refreshing ? State.REFRESHING : State.RESET;
    }

    public void setRefreshing() {
        if (!refreshing) {
            refreshing = true;
            if (onPullEventListener != null) {
                onPullEventListener.onPullEvent(this, State.REFRESHING, Mode.PULL_FROM_START);
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}

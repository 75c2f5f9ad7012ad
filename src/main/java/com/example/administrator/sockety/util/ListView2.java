/*
 * ListView that shows a non-selectable footer text and, from its own scroll callback, calls the
 * registered listener when the last row comes into view. Two flags gate this. loading is set
 * before each callback and must be cleared by resetLoadState or setLoadCompleted once the page
 * arrives. completed, once true, stops any further calls.
 */
package com.example.administrator.sockety.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滚动到最后一行时请求加载更多的ListView，底部显示加载状态
 */
public class ListView2 extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private TextView footerText;
    private boolean loading = false;
    private boolean completed = false;

    public ListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, 24, 0, 24);
        footerText.setText("加载中...");
        // Passing false makes the footer unselectable, so taps on it do nothing.
        addFooterView(footerText, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    //本页已加载，可再次请求
    public void resetLoadState() {
        loading = false;
    }

    //显示加载完毕的文字，不再请求
    public void setLoadCompleted(String text, boolean completed) {
        footerText.setText(text);
        this.completed = completed;
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount > 0 skips the call while the list is empty. Example: first 5, visible 10,
        // total 15 reaches the end and triggers exactly one load.
        if (loadMoreListener != null && !loading && !completed
                && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}

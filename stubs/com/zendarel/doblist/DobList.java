// Stand-in for the DobList library (com.zendarel.doblist; its R copy is in src/main): a "load more"
// footer under a ListView.
package com.zendarel.doblist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class DobList implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        /** The end of the list came into view; itemsCount items are loaded so far. */
        void onLoadMore(int itemsCount);
    }

    private ListView listView;
    private View loading;
    private OnLoadMoreListener listener;
    private boolean isLoading;
    private int maxItemsCount = Integer.MAX_VALUE;

    /** Adds the footer (layout loading) to listView and asks listener for more whenever the end shows. */
    public void register(ListView listView, OnLoadMoreListener listener) {
        this.listView = listView;
        this.listener = listener;
        View footer = LayoutInflater.from(listView.getContext()).inflate(R.layout.loading, listView, false);
        loading = footer.findViewById(R.id.loading);
        loading.setVisibility(View.INVISIBLE);
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(this);
    }

    /** The items asked for have arrived (or failed): hides the spinner and allows the next request. */
    public void finishLoading() {
        isLoading = false;
        loading.setVisibility(View.INVISIBLE);
    }

    /** No more than count items exist: no more requests, and the footer goes. */
    public void setMaxItemsCount(int count) {
        maxItemsCount = count;
        loading.setVisibility(View.GONE);
    }

    private int getItemsCount() {
        return listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isLoading && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getItemsCount() < maxItemsCount) {
            isLoading = true;
            loading.setVisibility(View.VISIBLE);
            listener.onLoadMore(getItemsCount());
        }
    }
}

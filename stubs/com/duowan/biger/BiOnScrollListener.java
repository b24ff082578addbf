// Stands in for com.duowan.biger.BiOnScrollListener (Duowan list library): scroll events a BiBaseListView passes on.
package com.duowan.biger;

import android.widget.AbsListView;

public interface BiOnScrollListener {

    void onScrollStateChanged(AbsListView view, int scrollState);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}

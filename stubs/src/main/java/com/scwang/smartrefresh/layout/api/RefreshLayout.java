// Stand-in for SmartRefreshLayout 1.0.4's RefreshLayout interface (com.scwang.smartrefresh.layout.api;
// not served): the load-more controls this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Ends the current load-more, so the next pull past the end asks again. */
    RefreshLayout finishLoadmore();
}

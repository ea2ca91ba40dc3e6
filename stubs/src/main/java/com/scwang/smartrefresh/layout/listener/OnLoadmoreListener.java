// Stand-in for SmartRefreshLayout 1.0.4's OnLoadmoreListener (com.scwang.smartrefresh.layout.listener;
// not served).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    /** The list was scrolled or pulled past its end. */
    void onLoadmore(RefreshLayout refreshlayout);
}

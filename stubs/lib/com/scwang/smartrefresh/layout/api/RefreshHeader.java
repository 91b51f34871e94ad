// Stand-in for SmartRefreshLayout 1.x (not served): a header view the layout shows while pulled and while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** percent is the pulled distance over the header height (1 or more means "release to refresh"). */
    void onMoving(float percent);

    void onStartAnimator(RefreshLayout layout);

    /**
     * Returns nothing in this stub. In the library it returns the milliseconds the layout keeps
     * the header shown before closing it.
     */
    void onFinish(RefreshLayout layout, boolean success);
}

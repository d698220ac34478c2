/*
 * SwipeRefreshLayout with a single-offset setter: the spinner scales and runs from offset to
 * offset plus 30dp. For example, offset 100 at density 2 ends at 160.
 */
package com.talvovex.xlist;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class XBaseRefreshLayout extends SwipeRefreshLayout {
    public XBaseRefreshLayout(Context context) {
        super(context);
    }

    public void setProgressViewOffset(int offset) {
        setProgressViewOffset(true, offset, ((int) (30.0f * getResources().getDisplayMetrics().density)) + offset);
    }
}

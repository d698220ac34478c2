/*
 * Returning true consumes every long press on the attached view, so no further long-click handling
 * runs.
 */
package com.alrivik.feature.study.result.study.framework.webview;

import android.view.View;

public final class NormalResultLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        int defaultValue = NormalResultWebView.DEFAULT_VALUE;
        return true;
    }
}

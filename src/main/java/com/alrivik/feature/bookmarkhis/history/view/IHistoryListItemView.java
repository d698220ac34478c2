/*
 * Abstract view group for history rows that is also its own click and long-click listener. Every
 * hook here does nothing by default, and onLongClick returns false so the press is not consumed.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class IHistoryListItemView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public IHistoryListItemView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void flyIn() {
    }

    public void flyOut() {
    }

}

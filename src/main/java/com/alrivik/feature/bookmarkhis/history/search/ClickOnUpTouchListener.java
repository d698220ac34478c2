package com.alrivik.feature.bookmarkhis.history.search;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The file strip of a search history row does not scroll (NoHorizontalScrollLayoutManager), so a
 * finger lifted on it is a tap on the row: the row's click runs. The event is not consumed.
 */
final class ClickOnUpTouchListener implements View.OnTouchListener {
    private final SearchListItemView itemView;

    ClickOnUpTouchListener(SearchListItemView itemView) {
        this.itemView = itemView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            itemView.performClick();
        }
        return false;
    }
}

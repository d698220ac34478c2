/*
 * Click listener whose onDebouncedClick hands the clicked view to the home toolbar's own onClick.
 */
package com.alrivik.feature.webwindow;

import android.view.View;

import gesture4.SafeClickListener;

class ToolbarClickAdapter extends SafeClickListener {
    final HomeToolbar toolbar;

    ToolbarClickAdapter(HomeToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    protected void onDebouncedClick(View view) {
        toolbar.onClick(view);
    }
}

/*
 * Click listener that removes the given header layout from the tab view's list, reaching the
 * private list through BTTabView's static accessor.
 */
package com.alrivik.feature.filepicker.bt;

import android.view.View;
import android.widget.LinearLayout;

class HeaderRemoveClickListener implements View.OnClickListener {
    HeaderRemoveClickListener(BTTabView bTTabView, LinearLayout linearLayout) {
        this.tabView = bTTabView;
        this.headerLayout = linearLayout;
    }

    final BTTabView tabView;
    final LinearLayout headerLayout;

    @Override
    public void onClick(View v) {
        BTTabView.getListView(tabView).removeHeaderView(headerLayout);
    }
}

package com.alrivik.feature.downloadpage.merge.view;

import android.view.View;

/**
 * One page of the combined download window: the tab title and the page view.
 */
public class TabItem {
    public final String title;
    public final View view;

    public TabItem(String title, View view) {
        this.title = title;
        this.view = view;
    }
}

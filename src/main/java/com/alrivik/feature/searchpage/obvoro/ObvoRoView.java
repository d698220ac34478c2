/*
 * Extends the search AI view with getters for the page's recycler lists, its function layer and
 * its horizontal scroll container.
 */
package com.alrivik.feature.searchpage.obvoro;

import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import zenmetro.SearchAiView;

public interface ObvoRoView extends SearchAiView {
    RecyclerView getTextRv();
    RecyclerView getCategoryRv();
    RecyclerView getSecondCategoryRv();
    FrameLayout getSearchPageFunctionLayer();
    HorizontalScrollView getScrollView();
    RecyclerView getBannerRv();
}

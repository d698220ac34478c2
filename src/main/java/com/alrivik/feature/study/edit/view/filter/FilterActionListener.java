/*
 * Declares the callbacks a filter list sends to its owner when an item is selected, clicked, or
 * clicked while disabled.
 */
package com.alrivik.feature.study.edit.view.filter;

interface FilterActionListener {
    void onFilterSelected(FilterInfo2 filter);

    void onFilterClick(FilterInfo2 filter);

    void onDisabledFilterClick(FilterInfo2 filter, String disableToast);
}

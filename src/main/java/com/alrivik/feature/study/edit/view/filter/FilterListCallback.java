/*
 * Marker interface with no methods; RecentlyUsedFilterAdapter casts its callback to
 * FilterListView.
 */
package com.alrivik.feature.study.edit.view.filter;

interface FilterListCallback {
}

/*
 * Lets the presenter hand the in-progress adapter to a list view.
 */
package com.alrivik.feature.selsara.document.mainpage;

public interface DocListView {
    void setListAdapter(DocInProgressAdapter adapter);
}

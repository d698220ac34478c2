/*
 * View contract the presenters drive: title, list adapter, scroll listener and inner search
 * associate view.
 */
package com.alrivik.feature.searchpage.associate;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import presenter.PresenterAware;

public interface AssociateView extends PresenterAware {
    TextView getAssociateTitle();

    SearchAssociateView getAssociateView();

    void setListAdapter(BaseAdapter baseAdapter);

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);
}

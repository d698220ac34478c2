/*
 * Item-click listener for the function list that turns a tap into a ClickFuncItem intent, carrying
 * the clicked view and its data, sent to the hosting view's view model.
 */
package com.alrivik.feature.mellazo2.dialog;

import android.view.View;

import com.alrivik.feature.searchpage.mellazo.MellaZoFuncListAdapter;
import com.alrivik.feature.searchpage.cms.MellaZoFunListData;

public final class MellaZoFunItemClickListener implements MellaZoFuncListAdapter.OnFuncItemClickListener {
    public final MellaZoViewNew mellaZoView;

    public MellaZoFunItemClickListener(MellaZoViewNew mellaZoViewNew) {
        this.mellaZoView = mellaZoViewNew;
    }

    @Override
    public final void onItemClick(View view, MellaZoFunListData mellaZoFunListData, int position) {
        int defaultIndex = MellaZoViewNew.defaultIndex;
        MellaZoPanelViewModel viewModel = this.mellaZoView.getViewModel();
        // When getViewModel returns null the click is dropped; the position argument is never
        // forwarded.
        if (viewModel != null) {
            viewModel.sendIntent(new MellaZoDialogAction.ClickFuncItem(view, mellaZoFunListData));
        }
    }
}

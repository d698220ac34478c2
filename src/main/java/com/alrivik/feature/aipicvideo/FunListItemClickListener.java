/*
 * Forwards a tap on a function-list item to the panel's view model as a ClickFuncItem action
 * carrying the tapped view and its data; the position argument is not passed on.
 */
package com.alrivik.feature.aipicvideo;

import android.view.View;

import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction;
import com.alrivik.feature.searchpage.aivideo.MellaZoFuncAdapter;
import com.alrivik.feature.searchpage.cms.MellaZoFunListData;

public final class FunListItemClickListener implements MellaZoFuncAdapter.OnFuncItemClickListener {
    public final AiVideoViewNew videoView;

    public FunListItemClickListener(AiVideoViewNew aiVideoViewNew) {
        this.videoView = aiVideoViewNew;
    }

    @Override
    public final void onItemClick(View view, MellaZoFunListData mellaZoFunListData, int position) {
        int i = AiVideoViewNew.DEFAULT_VALUE;
        AiVideoPanelViewModel viewModel = this.videoView.getViewModel();
        // getViewModel can return null, and in that case the tap is dropped without sending
        // anything.
        if (viewModel != null) {
            viewModel.sendIntent(new MellaZoDialogAction.ClickFuncItem(view, mellaZoFunListData));
        }
    }
}

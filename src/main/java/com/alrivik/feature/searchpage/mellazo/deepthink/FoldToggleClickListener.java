/*
 * Toggles folding of a result view when its arrow or header is tapped, but only in deep-thinking
 * mode; taps in any other mode are ignored.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink;

import android.view.View;

class FoldToggleClickListener implements View.OnClickListener {
    final MellaZoResultDeepThinkingView resultView;

    FoldToggleClickListener(MellaZoResultDeepThinkingView mellaZoResultDeepThinkingView) {
        resultView = mellaZoResultDeepThinkingView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (!MellaZoResultDeepThinkingView.isThinking(resultView)) {
            return;
        }
        // Marking the view as user-scrolled cancels its delayed auto-fold and auto-scroll, so a
        // manual toggle is not overridden later.
        MellaZoResultDeepThinkingView.setUserScrolled(resultView, true);
        resultView.setFolded(!resultView.isFolded(), true);
    }
}

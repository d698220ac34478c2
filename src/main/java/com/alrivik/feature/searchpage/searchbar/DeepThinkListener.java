/*
 * Listens to the deep think button and resets the search page through the editor's presenter
 * whenever the button's visibility or checked state changes.
 */
package com.alrivik.feature.searchpage.searchbar;

import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn;

public final class DeepThinkListener implements MellaZoDeepThinkBtn.UiChangeListener {
        final SearchEditor editor;

        DeepThinkListener(SearchEditor searchEditor) {
            this.editor = searchEditor;
        }

        @Override // com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn.UiChangeListener
        public void onVisibilityChanged(int visibility) {
            // The presenter can be null, and then the reset is skipped; the new visibility value
            // itself is never read.
            if (this.editor.presenter != null) {
                this.editor.presenter.resetSearchPage();
            }
        }

        @Override // com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn.UiChangeListener
        public void onCheckedChanged(boolean isChecked) {
            // The checked value is ignored, so checking and unchecking both reset the page.
            if (this.editor.presenter != null) {
                this.editor.presenter.resetSearchPage();
            }
        }
    }

/*
 * Search bar listener for the editor in which only the clear event does anything, by forwarding to
 * the editor's voice listener; every other callback is empty.
 */
package com.alrivik.feature.searchpage.searchbar;

public final class SearchEditorBarListener implements SearchBarListener {
    final SearchEditor editor;

    SearchEditorBarListener(SearchEditor searchEditor) {
        this.editor = searchEditor;
    }

    @Override
    public void onTextSubmitted(String query) {
    }

    @Override
    public void onFocusChanged(boolean focused) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onSearchCleared() {
        // The voice listener may be null, and then clearing the search is not forwarded.
        if (this.editor.evoVoiceListener != null) {
            this.editor.evoVoiceListener.onSearchCleared();
        }
    }

    @Override
    public void onDetachedFromWindow() {
    }
}

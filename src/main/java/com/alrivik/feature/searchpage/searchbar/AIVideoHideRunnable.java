/*
 * Runnable that hides the AI video file view of the editor it was built with whenever it runs.
 */
package com.alrivik.feature.searchpage.searchbar;

public final class AIVideoHideRunnable implements Runnable {
    public final SearchEditor editor;

    public AIVideoHideRunnable(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        this.editor.setAIVideoFileViewVisibility(false);
    }
}

/*
 * Receives the image picker's result list and posts the editor's image file handling to the thread
 * manager instead of running it inline.
 */
package com.alrivik.feature.searchpage.searchbar;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

public final class ImageListCallback implements ResultFilterCallback {
    public final SearchEditor editor;

    public ImageListCallback(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onResult(List list) {
        SearchEditor editor = this.editor;
        ThreadManager.post(() -> SearchEditor.handleImageFiles(editor, list));
        // Returns false in every case, before the posted handling has run.
        return false;
    }


}

/*
 * Image picker result callback that synchronously passes the picked list, together with the flag
 * it was built with, to the editor's AI image handling.
 */
package com.alrivik.feature.searchpage.searchbar;

import java.util.List;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

public final class ImagePickResultCallback implements ResultFilterCallback {
    public final SearchEditor editor;
    public final Boolean flag;

    public ImagePickResultCallback(SearchEditor editor, Boolean bool) {
        this.editor = editor;
        this.flag = bool;
    }

    @Override
    public final boolean onResult(List list) {
        SearchEditor.handleAiImageFiles(this.editor, this.flag, list);
        // Always returns false to the picker.
        return false;
    }
}

/*
 * Asks the event dispatcher to open the image picker with a request whose results go to an
 * ImagePickerResultListener for the editor.
 */
package com.alrivik.feature.searchpage.searchbar;

import picker.PickerRequest;
import search.tools.MellaZoSwitch;
import message.EventDispatcher;
import message.MessageIds;

public final class ShowImagePickerRunnable implements Runnable {
    public final SearchEditor editor;

    public ShowImagePickerRunnable(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        // Same request as ImagePickRunnable, but it carries no flag.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_PICKER, 0, 0, new PickerRequest(!MellaZoSwitch.isEnabled(), 1, new ImagePickerResultListener(this.editor)));
    }
}

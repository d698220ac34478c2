/*
 * Asks the event dispatcher to open the image picker with a request whose callback forwards the
 * result and the stored flag to the editor's AI image handling.
 */
package com.alrivik.feature.searchpage.searchbar;

import picker.PickerRequest;
import search.tools.MellaZoSwitch;
import message.EventDispatcher;
import message.MessageIds;

public final class ImagePickRunnable implements Runnable {
    public final SearchEditor editor;
    public final Boolean flag;

    public ImagePickRunnable(SearchEditor editor, Boolean bool) {
        this.editor = editor;
        this.flag = bool;
    }

    @Override
    public final void run() {
        // The first request argument is true only when the MellaZo switch is off.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_PICKER, 0, 0, new PickerRequest(!MellaZoSwitch.isEnabled(), 1, new ImagePickResultCallback(this.editor, this.flag)));
    }
}

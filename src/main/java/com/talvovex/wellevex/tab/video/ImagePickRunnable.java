/*
 * Opens the image picker by dispatching OPEN_IMAGE_PICKER with a listener that sends the picked
 * image back to this presenter's upload widget; onFuncClick runs it after the keyboard hides.
 */
package com.talvovex.wellevex.tab.video;

import message.EventDispatcher;
import message.MessageIds;

class ImagePickRunnable implements Runnable {

    final WelleVexVideoTabPresenter presenter;

    ImagePickRunnable(WelleVexVideoTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_PICKER,
                0, 0, new ImagePickResultListener(this));
    }
}

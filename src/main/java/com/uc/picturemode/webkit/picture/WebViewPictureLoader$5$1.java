/*
 * Runs on the main thread the next step of a save run whose result arrived on another thread. It
 * moves to the following index and counts this image as saved only when the bundle's succeed flag
 * is true.
 */
package com.uc.picturemode.webkit.picture;

import android.os.Bundle;

class WebViewPictureLoader$5$1 implements Runnable {
    final Bundle bundle;

    WebViewPictureLoader$5$1(WebViewPictureLoader$5 parent, Bundle bundle) {
        this.parent = parent;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        WebViewPictureLoader.callSaveNext(this.parent.loader,
                this.parent.index + 1, this.parent.path, this.parent.totalSize, this.bundle.getBoolean("succeed", false) ? this.parent.savedCount + 1 : this.parent.savedCount, this.parent.resultCallback, this.parent.dataLoaders);
    }

    final WebViewPictureLoader$5 parent;
}

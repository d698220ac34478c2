/*
 * Receives the result bundle of saving one image and advances the sequential save run to the next
 * index. It carries the path, last index, running saved count, final callback and the snapshot of
 * data loaders from step to step. Each next step runs on the main thread, and a missing view
 * manager ends the run with the count so far.
 */
package com.uc.picturemode.webkit.picture;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;

import java.util.ArrayList;

class WebViewPictureLoader$5 implements ValueCallback<Bundle> {
    final WebViewPictureLoader loader;
    final int index;
    final int totalSize;
    final ValueCallback resultCallback;
    final int savedCount;
    final String path;
    final ArrayList dataLoaders;

    WebViewPictureLoader$5(WebViewPictureLoader loader, int index, int totalSize, ValueCallback resultCallback, int savedCount, String path, ArrayList dataLoaders) {
        this.loader = loader;
        this.index = index;
        this.totalSize = totalSize;
        this.resultCallback = resultCallback;
        this.savedCount = savedCount;
        this.path = path;
        this.dataLoaders = dataLoaders;
    }

    @Override
    public void onReceiveValue(Bundle value) {
        // A null bundle or an index past the end stops here without calling finishSave. In that
        // case only the 60 second timeout clears the saving flag.
        if(value == null) {
            return;
        } else if(this.index > this.totalSize) {
            return;
        } else if(Looper.getMainLooper() != Looper.myLooper()) {
            // Continue the save chain on the main thread.
            if(WebViewPictureLoader.getViewManager(this.loader) == null) {
                WebViewPictureLoader.callFinishSave(this.loader, this.resultCallback, this.savedCount);
                return;
            }

            WebViewPictureLoader.getViewManager(this.loader).post(new WebViewPictureLoader$5$1(this, value));
        } else {
            // On the main thread already, the next step runs directly with index + 1, and the
            // count rises by one only on success.
            WebViewPictureLoader.callSaveNext(this.loader, this.index + 1, this.path, this.totalSize, value.getBoolean("succeed", false)?this.savedCount + 1:this.savedCount, this.resultCallback, this.dataLoaders);
        }
    }
}

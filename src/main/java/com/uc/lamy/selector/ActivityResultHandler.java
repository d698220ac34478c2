/*
 * Turns a successful activity result into a media item built from the window's photoPath and
 * passes it to the window's selectImage; other result codes are ignored.
 */
package com.uc.lamy.selector;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.lamy.activityresult.ResultDispatcher;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

class ActivityResultHandler implements ResultDispatcher.ResultCallback {
    final MultiImageSelectorWindow window;
    ActivityResultHandler(MultiImageSelectorWindow window) {
        this.window = window;
    }

    @Override
    public void onResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            Image image;
            if (!TextUtils.isEmpty(window.photoPath) && window.photoPath.contains("mp4")) {
                image = new Video(window.photoPath, "", 0);
            } else {
                image = new Image(window.photoPath, "", 0);
                image.thumbnailPath = "file://" + window.photoPath;
            }
            window.selectImage(image);
        }
    }
}

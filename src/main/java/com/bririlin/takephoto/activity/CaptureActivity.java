package com.bririlin.takephoto.activity;

import android.content.Intent;
import android.net.Uri;

import com.bririlin.takephoto.impl.Picture;

import photo.capture.CaptureActivity2;
import takephoto.TakePhotoCallbacks;

/**
 * The capture screen (declared in the manifest); the page is built by CaptureActivity2. The album
 * button of the page comes here through the presenter to pick an image from the gallery.
 */
public class CaptureActivity extends CaptureActivity2 {
    private static final int REQUEST_PICK_IMAGE = 1001;

    private TakePhotoCallbacks.PictureCallback pictureCallback;

    /**
     * Opens the gallery; the chosen image comes back to the callback as a URI picture, a cancelled
     * pick as null.
     */
    public void pickImage(TakePhotoCallbacks.PictureCallback callback) {
        pictureCallback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        TakePhotoCallbacks.PictureCallback callback = pictureCallback;
        pictureCallback = null;
        if (callback == null) {
            return;
        }
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        callback.onResult(uri == null ? null : new Picture(Picture.PICTURE_TYPE.URI, uri, null));
    }
}

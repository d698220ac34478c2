/*
 * Receives the picture to crop as raw bytes or as a Uri.
 */
package com.bririlin.takephoto.edit;

import android.net.Uri;

import takephoto.ViewLifecycle;

public interface EditView extends ViewLifecycle {
    // 设置图片 byte[] or uri
    void setImageData(byte[] data);

    void setImageUri(Uri uri);
}

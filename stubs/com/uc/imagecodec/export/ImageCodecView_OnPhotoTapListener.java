// Stand-in for the image-codec SDK (not served by any registry): decodes through android.graphics BitmapFactory/ImageDecoder; BPG has no platform decoder and yields nothing.
package com.uc.imagecodec.export;

public interface ImageCodecView_OnPhotoTapListener {
    /** x and y run from 0 to 1 across the drawn image. */
    void onPhotoTap(android.view.View view, float x, float y);
}

// Stand-in for the image-codec SDK (not served by any registry): decodes through android.graphics BitmapFactory/ImageDecoder; BPG has no platform decoder and yields nothing.
package com.uc.imagecodec.export;

public interface ImageCodecView_OnViewTapListener {
    default void onViewTap(android.view.View a0, float a1, float a2) { }
}

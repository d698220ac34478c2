// Stand-in for the image-codec SDK (not served by any registry): decodes through android.graphics BitmapFactory/ImageDecoder; BPG has no platform decoder and yields nothing.
package com.uc.imagecodec.export;

public interface ImageDecodeStatListener {
    default void onNotifyDecodeResult(boolean a0, int a1) { }
    default void onNotifyDecodeTime(long a0, int a1, int a2, int a3) { }
}

// Stand-in for the image-codec SDK (not served by any registry): told when a drawable's decoding starts, ends or fails.
package com.uc.imagecodec.export;

public interface ImageDecodeListener {
    default void onDecodeStarted() { }
    default void onDecodeFinished(ImageDrawable drawable) { }
    default void onDecodeFailed() { }
}

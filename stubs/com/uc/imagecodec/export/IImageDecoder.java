// Stand-in for the image-codec SDK (not served by any registry): one opened image: decode to a Bitmap or a drawable.
package com.uc.imagecodec.export;

import android.graphics.Bitmap;

public interface IImageDecoder {
    IImageDecoder setConfig(ImageDrawable.Config config);
    Bitmap decodeBitmap();
    ImageDrawable createDrawable(ImageDecodeListener listener);
    String getError();
}

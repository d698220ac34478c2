package app.imagedecode2;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Contract for turning one ImageDecodingRequest into a Bitmap. BaseImageDecoder returns null when
 * the data cannot be decoded.
 */
public interface ImageDecoder2 {

    /**
     * Decodes image to {@link Bitmap}.
     *
     * @param decodingInfo Needed information for decoding image
     * @return Decoded image {@link Bitmap}
     * @throws IOException          if some I/O exception occurs during image reading
     */
    Bitmap decode(ImageDecodingRequest decodingInfo) throws IOException;
}

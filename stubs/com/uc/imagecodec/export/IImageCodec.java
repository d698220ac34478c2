// Stand-in for the image-codec SDK (not served by any registry): sniffs image bytes and opens a decoder.
package com.uc.imagecodec.export;

public interface IImageCodec {
    int TYPE_UNKNOWN = 0;
    int TYPE_JPEG = 1;
    int TYPE_PNG = 2;
    int TYPE_GIF = 3;
    int TYPE_WEBP = 4;
    int TYPE_BPG = 5;
    int TYPE_HEIF = 6;
    int TYPE_BMP = 7;

    int getImageType(byte[] data);
    IImageDecoder load(String path);
    IImageDecoder load(byte[] data);
}

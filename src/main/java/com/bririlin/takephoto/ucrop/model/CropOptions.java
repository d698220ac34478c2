/*
 * Carries the settings for writing a cropped image: target width and height, compression format,
 * quality and output path. All of them are set in the constructor and exposed only through
 * getters.
 */
package com.bririlin.takephoto.ucrop.model;

import android.graphics.Bitmap;

public class CropOptions {

    public CropOptions(int width, int height,
                       Bitmap.CompressFormat compressFormat, int compressQuality,
                       String sourceUri, String outputUri, IntTriple size) {
        this.width = width;
        this.height = height;
        this.compressFormat = compressFormat;
        // compressQuality is stored as quality, and outputUri as outputPath, which the getters
        // return.
        this.quality = compressQuality;
        this.outputPath = outputUri;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private Bitmap.CompressFormat compressFormat;
    private int quality;
    private String outputPath;

    private int width;
    private int height;
}

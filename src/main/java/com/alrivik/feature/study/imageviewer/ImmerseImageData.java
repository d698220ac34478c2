package com.alrivik.feature.study.imageviewer;

/**
 * What the immersive image viewer shows: the image (a local path, a file:// address or an http(s)
 * address, which is downloaded first) and the bottom text, either one main line or a
 * title/subtitle/detail result.
 */
public class ImmerseImageData {
    public String imageUrl;
    public String mainText;
    public String title;
    public String subtitle;
    public String detail;
    /** Largest zoom of the image; 0 or less uses the viewer's default. */
    public float maxScale;
}

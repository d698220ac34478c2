/*
 * Options passed to image loaders: size, quality and GIF memory caching.
 */
package com.uc.ubox.delegate;

public class ImageConfig {

    public int width;

    public int height;

    public int quality;

    public boolean gifMemoryCache;
}

/*
 * Mutable image-loading options with memory and disk caching both on by default; newBuilder
 * returns the options object itself, and each setter returns it again so calls chain.
 */
package app.image;

/**
 * image 如何加载
 */
public class ImageOptions {

    private boolean memoryCacheEnabled;
    private boolean diskCacheEnabled;

    private ImageOptions(){
        memoryCacheEnabled = true;
        diskCacheEnabled = true;
    }

    public static ImageOptions newBuilder(){
        return new ImageOptions();
    }

    public ImageOptions setDiskCacheEnabled(boolean diskCacheEnabled) {
        this.diskCacheEnabled = diskCacheEnabled;
        return this;
    }

    public ImageOptions setMemoryCacheEnabled(boolean memoryCacheEnabled) {
        this.memoryCacheEnabled = memoryCacheEnabled;
        return this;
    }
    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }
}

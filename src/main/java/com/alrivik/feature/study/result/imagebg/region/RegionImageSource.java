package com.alrivik.feature.study.result.imagebg.region;

/**
 * Another name callers use for building an {@link ImageSource}.
 */
public final class RegionImageSource {
    private RegionImageSource() {
    }

    public static ImageSource fromPath(String path) {
        return ImageSource.fromPath(path);
    }
}

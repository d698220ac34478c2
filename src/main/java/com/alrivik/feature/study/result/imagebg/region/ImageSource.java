package com.alrivik.feature.study.result.imagebg.region;

/**
 * Where the subsampling image view reads its image from: a local file path.
 */
public final class ImageSource {
    private final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    public static ImageSource fromFile(String path) {
        return new ImageSource(path);
    }

    public static ImageSource fromPath(String path) {
        return fromFile(path);
    }

    public static ImageSource c(String path) {
        return fromFile(path);
    }

    /** A file path or a file:// address. */
    public static ImageSource uri(String uri) {
        if (uri != null && uri.startsWith("file://")) {
            return fromFile(android.net.Uri.parse(uri).getPath());
        }
        return fromFile(uri);
    }

    public String getPath() {
        return path;
    }
}

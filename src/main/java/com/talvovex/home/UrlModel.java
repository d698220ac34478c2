package com.talvovex.home;

/**
 * An image-load model that carries a plain url. Its string form is the url, which is how the editor's
 * image loader reads it (it checks the scheme and passes it on as the image path).
 */
public class UrlModel {

    private final String url;

    public UrlModel(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}

package com.alrivik.feature.study.edit.result;

/**
 * The image of a page as the document stats name it: its url and the key of its genre (the
 * page's classification).
 */
public class PageImage {
    private final String url;
    private final String genreKey;

    public PageImage(String url, String genreKey) {
        this.url = url;
        this.genreKey = genreKey;
    }

    public String getUrl() {
        return url;
    }

    public String getGenreKey() {
        return genreKey;
    }
}

package com.alrivik.feature.picsearch.search;

import app.stat6.EventListener2;
import imagesearch.TransformListener;

/**
 * Image search started from a web page (long-pressed image, saved picture). The search runs on
 * the online picture-search service, which this build has no access to: every request answers
 * with the error "search_unavailable".
 */
public final class PictureSearchHandler {
    public static final String ERROR_UNAVAILABLE = "search_unavailable";

    private PictureSearchHandler() {
    }

    public static void search(String imageUrl, TransformListener listener) {
        if (listener != null) {
            listener.onError(ERROR_UNAVAILABLE);
        }
    }

    public static void searchSimilar(String imageUrl, TransformListener listener) {
        if (listener != null) {
            listener.onError(ERROR_UNAVAILABLE);
        }
    }

    public static void searchImage(String filePath, EventListener2 listener) {
        if (listener != null) {
            listener.reportEvent(ERROR_UNAVAILABLE);
        }
    }
}

package com.alrivik.feature.searchweb.webview;

import java.util.HashMap;

public interface SearchWebHost {
    boolean isCurrentWindow();
    PictureViewListener getPictureViewCallback();
    /**
     * Receives parameters as string key/value pairs.
     */
    void handleParams(HashMap<String,String> params);

    interface PictureViewListener {

    }
}

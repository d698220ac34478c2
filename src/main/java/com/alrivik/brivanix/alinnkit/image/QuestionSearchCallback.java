package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.selsara.util.PaperCollectBridge;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hears the cache id of the downloaded question image (ResolveAndCacheUrlTask) and opens the paper
 * collect page with it on the main thread, as the search_question jump does for an image that was
 * already cached.
 */
final class QuestionSearchCallback implements ValueCallback<String> {
    private final String imageUrl;
    private final String loadFrom;

    QuestionSearchCallback(String imageUrl, String loadFrom) {
        this.imageUrl = imageUrl;
        this.loadFrom = loadFrom;
    }

    @Override
    public void onReceiveValue(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return;
        }
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                new PaperCollectBridge().openPaperCollect(PaperCollectBridge.buildCacheItems(cacheId, imageUrl, cacheId, imageUrl), loadFrom);
            }
        });
    }
}

/*
 * Bridges a detection callback into a suspended Kotlin coroutine. When the detect result arrives,
 * it clears the helper's pending callback. It then resumes the continuation with the resolved path
 * of the first detected item, or with null when nothing usable came back.
 */
package com.alrivik.brivanix.alinnkit.image;

import java.util.Collection;
import java.util.List;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.brivanix.cache.CacheItem;

import detect.DetectItem;
import detect.DetectResult;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public final class CoroutineResultCallback implements ValueCallback2<DetectResult> {
    final Continuation<String> continuation;

    CoroutineResultCallback(Continuation<? super String> continuation) {
        this.continuation = (Continuation<String>) continuation;
    }

    @Override
    public void onReceiveValue(DetectResult obj) {
        DetectResult result = (DetectResult) obj;
        // Clearing the pending callback first means PaintRemoverHelper no longer holds this
        // instance once a value has arrived.
        PaintRemoverHelper.INSTANCE.setPendingCallback(null);
        Continuation<String> continuation = this.continuation;
        // A null result, a null or empty item list, or a failed result all resume with null. Only
        // a successful result with at least one item resolves a path; with two items, the first
        // item's path is used.
        if (result != null) {
            Collection<DetectItem> items = result.getItems();
            if (items != null && !items.isEmpty()) {
                if (!result.isSuccess()) {
                    continuation.resumeWith(null);
                    return;
                }
                List<DetectItem> itemList = result.getItems();
                DetectItem firstItem = itemList != null ? CollectionsKt.firstOrNull(itemList) : null;
                String path = CacheItem.resolvePath(firstItem != null ? firstItem.getPath() : null);
                continuation.resumeWith(path);
                return;
            }
        }
        continuation.resumeWith(null);
    }
}

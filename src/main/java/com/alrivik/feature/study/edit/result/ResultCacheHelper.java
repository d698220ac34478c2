/*
 * Wrapper over a RemoverResultRepository that writes one of the two values of a cached result at a
 * time and reads results back by key.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.RemoverResultRepository.RemoverResult;

public class ResultCacheHelper {

    @NonNull
    private final RemoverResultRepository cacheManager;

    public ResultCacheHelper(@NonNull RemoverResultRepository manager) {
        cacheManager = manager;
    }

    /**
     * Writes the path as the first value and null as the second. A null path is stored as an empty
     * string, so a string always goes into the first value.
     */
    public void setFirstPath(RemoverCacheKey cacheKey, @Nullable String path) {
        if (path == null) {
            path = "";
        }
        cacheManager.createResult(cacheKey, path, null);
    }

    /**
     * Mirror of setFirstPath: null goes into the first value, and the path goes into the second,
     * with a null path turned into an empty string.
     */
    public void setSecondPath(RemoverCacheKey cacheKey, @Nullable String path) {
        if (path == null) {
            path = "";
        }
        cacheManager.createResult(cacheKey, null, path);
    }

    @NonNull
    public RemoverResultRepository getCacheManager() {
        return cacheManager;
    }

    /**
     * A null key returns null without touching the repository. Otherwise this returns whatever
     * findResult gives, and callers elsewhere check that result for null.
     */
    public RemoverResult getPageInfo(@Nullable RemoverCacheKey cacheKey) {
        if (cacheKey == null) return null;
        return cacheManager.findResult(cacheKey);
    }
}

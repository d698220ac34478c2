/*
 * Handles the erase function. It needs an image path. It reuses the source's cache id when there
 * is one; otherwise it puts the image into the cache and uses the string returned. It then sends
 * SCAN_ERASE with a ScanTaskBuilder that names that id, and returns an OpenCustomPage query with
 * the second flag true. An empty path or an empty cache result returns a ChatQuery-typed query
 * with the second flag false and sends nothing.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.function.AIChatFunctionHandler;
import com.alrivik.chat.function.FinishType;
import java.util.LinkedHashMap;
import com.alrivik.chat.function.FunctionContext;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionSource;

import app.scan3.ScanTaskBuilder;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import message.EventDispatcher;
import message.MessageIds;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EraseFunctionHandler implements AIChatFunctionHandler {
    @NotNull
    public static final EraseFunctionHandler INSTANCE = new EraseFunctionHandler();
    
    private EraseFunctionHandler() {
    }

    @Override
    @Nullable
    public Object handle(@NotNull FunctionContext context, @NotNull FunctionSource source, @NotNull FunctionItem item, @NotNull Continuation<? super FunctionQuery> continuation) {
        if (source.getPath().length() == 0) {
            return new FunctionQuery(true, false, context.getFunctionId(), null, FinishType.ChatQuery, null, null, "scan", new LinkedHashMap<>());
        }
        CharSequence cacheId = source.getCacheId();
        String cachedPath;
        // With a null or empty cache id, a SmartImageCache entry for the path is stored, and the
        // value that put returns takes the id's place.
        if (cacheId == null || cacheId.length() == 0) {
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            cache.setPath(source.getPath());
            cachedPath = CacheManager.getInstance().getCacher().put(cache);
        } else {
            cachedPath = source.getCacheId();
        }
        // If put gives back null or an empty string, there is nothing to name the erase task by,
        // so this falls back exactly as an empty path does.
        if (cachedPath == null || cachedPath.length() == 0) {
            return new FunctionQuery(true, false, context.getFunctionId(), null, FinishType.ChatQuery, null, null, "scan", new LinkedHashMap<>());
        }
        ScanTaskBuilder params = new ScanTaskBuilder();
        // The same cache id serves as both the document name and the custom name.
        params.setDocName(cachedPath);
        params.setCameraMode("camera_scan_eraser");
        params.setCustomName(cachedPath);
        params.setEnhanced(true);
        EventDispatcher.getInstance().send(MessageIds.SCAN_ERASE, 0, 0, params);
        return new FunctionQuery(true, true, context.getFunctionId(), null, FinishType.OpenCustomPage, null, null, "scan", new LinkedHashMap<>());
    }
}

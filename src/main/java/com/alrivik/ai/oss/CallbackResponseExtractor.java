/*
 * Reads the upload callback responses out of a search image holder, where they are stored as the
 * keys of a map from response to search file item.
 */
package com.alrivik.ai.oss;

import java.util.List;
import java.util.Map;

import ai.search.AiOssResultHolder;
import ai.search.SearchImgHolder;
import app.velvavio.SearchFileItem;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.Nullable;

/**
 * 从搜索结果中取出上传回调响应。
 */
public final class CallbackResponseExtractor {

    public static final CallbackResponseExtractor INSTANCE = new CallbackResponseExtractor();

    private CallbackResponseExtractor() {}

    /** 返回所有回调响应；未回调或无结果时返回 null。 */
    @Nullable
    public List<AIOssCallbackResponse> getCallbackResponses(@Nullable SearchImgHolder holder) {
        // A null holder, result or map yields null, as does an empty map, so callers need only one
        // null check.
        AiOssResultHolder result = holder != null ? holder.getResult() : null;
        Map<AIOssCallbackResponse, SearchFileItem> results =
                result != null
                        ? result.getResults()
                        : null;
        if (results == null || results.isEmpty()) {
            return null;
        }
        // Returns a new list of the map's keys in the map's iteration order.
        return CollectionsKt.toList(results.keySet());
    }

    /** 返回第一个回调响应；未回调或无结果时返回 null。 */
    @Nullable
    public AIOssCallbackResponse getFirstCallbackResponse(@Nullable SearchImgHolder holder) {
        AiOssResultHolder result = holder != null ? holder.getResult() : null;
        Map<AIOssCallbackResponse, SearchFileItem> results =
                result != null
                        ? result.getResults()
                        : null;
        if (!(results == null || results.isEmpty())) {
            // Returns the key of the first entry in iteration order, so the loop body runs at most
            // once.
            for (Map.Entry<AIOssCallbackResponse, SearchFileItem> entry : results.entrySet()) {
                return entry.getKey();
            }
        }
        return null;
    }
}

/*
 * Turns an image cache entry into a PaperInfo request for a filter. The request carries the
 * entry's key, a request URL and the filter type given to the constructor, and the builder-style
 * setters are called before the node runs. Every run reports success and passes the PaperInfo on.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.capture.PaperInfo;
import debug.DebugChecker;
import app.util5.StringUtils2;

import com.alrivik.brivanix.cache.CacheItem.SmartImageCache;

/**
 * 把图片缓存转换成滤镜处理的输入
 */
public class FilterInputCreateNode<Global> extends IProcessNode {

    /**
     * When this is blank at run time, the URL is read from context.cache under "key_request_url".
     */
    private String requestUrl;
    private final HashMap<String, String> extraParams = new HashMap<>();
    private final String filterType;

    public FilterInputCreateNode(String filterType) {
        super("FilterInputCreateNode");
        this.filterType = filterType;
    }

    /**
     * Merges the given entries, so later calls overwrite earlier values for the same key. All
     * merged entries are copied into the params of each PaperInfo the node builds.
     */
    public FilterInputCreateNode<Global> addParams(HashMap<String, String> extraParams) {
        this.extraParams.putAll(extraParams);
        return this;
    }

    public FilterInputCreateNode<Global> setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object input, @NonNull @NotNull ResultCallback callback) {
        SmartImageCache cache = (SmartImageCache) input;
        PaperInfo paperInfo;
        DebugChecker.check(filterType != null);
        // An explicit non-blank requestUrl takes priority over the value stored in the context
        // cache.
        String requestUrl2 = !StringUtils2.isBlank(requestUrl) ? requestUrl : (String) context.cache.get("key_request_url");
        paperInfo = new PaperInfo(null, null, cache.getKey(), requestUrl2, filterType, 0);
        paperInfo.getParams().putAll(extraParams);
        callback.onResult(true, context, paperInfo);
    }
}

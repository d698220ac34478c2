/*
 * Holds camera web data together with a map of extra parameters, both optional and fixed at
 * construction.
 */
package com.alrivik.feature.study.result.study.framework.webview;

import com.alrivik.feature.study.result.prerender.CameraWebData;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc  : 相机web数据及其附加参数
 * </pre>
 */
public final class CameraWebBundle {
    @Nullable
    private final CameraWebData data;
    @Nullable
    private final Map<String, Object> extras;


    /**
     * Both values may be null and are stored as given; the map is kept by reference, so later
     * changes by the caller show through getExtras.
     */
    public CameraWebBundle(@Nullable CameraWebData data, @Nullable Map<String, Object> extras) {
        this.data = data;
        this.extras = extras;
    }

    @Nullable
    public final Map<String, Object> getExtras() {
        return extras;
    }

    @Nullable
    public final CameraWebData getData() {
        return data;
    }
}

/*
 * Passes a DetectResult through unchanged apart from setting no_pre_init to 1 in its stat map;
 * null passes through as null.
 */
package com.alrivik.feature.study.performance.prerequest;

public final class NoPreInitMarker implements com.google.common.base.Function {

    @Override
    public final Object apply(Object obj) {
        final TopicPrefetchManager.DetectResult res = (TopicPrefetchManager.DetectResult) obj;
        if (res != null) {
            res.statMap.put("no_pre_init", "1");
        }
        return res;
    }
}

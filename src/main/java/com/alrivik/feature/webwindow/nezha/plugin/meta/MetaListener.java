/*
 * Contract for components that react to page meta name/content pairs.
 */
package com.alrivik.feature.webwindow.nezha.plugin.meta;

public interface MetaListener {

    /**
     * meta标签改变回调
     */
    void onMetaChanged(String name, String value);

    /**
     * 重置状态
     */
    void reset();
}

/*
 * Subclasses name the config namespaces they watch and receive each namespace's key-value content;
 * onConfigStarted is an optional hook that does nothing here.
 */
package com.alibaba.analytics.core.config;

import java.util.Map;

/**
 * 配置监听基类.
 *
 */

public abstract class BaseConfigListener2 {

    public BaseConfigListener2() {
    }

    public void onConfigStarted(String namespace) {

    }

    public abstract void onConfigChanged(String namespace, Map<String, String> content);

    public abstract String[] getNamespaces();

}

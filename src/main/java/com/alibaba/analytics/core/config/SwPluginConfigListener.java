/*
 * Handles key-value changes for the key sw_plugin, in any letter case, by passing the value to
 * Boolean.parseBoolean inside a try block that discards any exception.
 */
package com.alibaba.analytics.core.config;

@Deprecated
public class SwPluginConfigListener implements SystemConfigMgr.IKVChangeListener {

    @Override
    public void onChange(String key, String value) {
        if ("sw_plugin".equalsIgnoreCase(key)) {
            try {
                Boolean.parseBoolean(value);
            } catch (Exception e) {
            }
        }
    }
}

// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): app-supplied config values; none are
// supplied, so lookups give null.
package com.taobao.android.behavix.adapter;

public class BehaviXAppAdapter {
    public static String getConfig(String key) {
        return null;
    }
}

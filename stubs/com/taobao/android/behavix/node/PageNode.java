// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): a page-view node; it carries whether
// the page showed anything and a few named properties of the visit.
package com.taobao.android.behavix.node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageNode extends BaseNode {
    public boolean exposed = false;

    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    public Object getProperty(String key) {
        return key == null ? null : properties.get(key);
    }

    public void setProperty(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }
}

// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; no script is evaluated, values are plain Java holders.
package com.alibaba.jsi.standard.java;

import java.util.HashMap;
import java.util.Map;

public class JavaSupport {
    /** Java objects exposed to scripts under a global name (kept only; no script runs). */
    private final Map<String, Object> objects = new HashMap<>();

    public JavaSupport() {}

    /** Exposes {@code object} to the context's scripts as the global {@code name}; a later object replaces an earlier one. */
    public void addObject(String name, Object object) {
        synchronized (objects) {
            objects.put(name, object);
        }
    }
}

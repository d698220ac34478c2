// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; engines registered by name.
package com.alibaba.jsi.standard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSEngineBase {
    private static final Map<String, JSEngine> ENGINES = new ConcurrentHashMap<>();

    public JSEngineBase() {}

    static void register(String name, JSEngine engine) { ENGINES.put(name, engine); }

    public static JSEngine getInstance(String name) { return name == null ? null : ENGINES.get(name); }

    /** There is no engine to inspect. */
    public static boolean startRemoteInspect(String name) { return false; }
}

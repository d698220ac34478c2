// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; no script is evaluated, values are plain Java holders.
package com.alibaba.jsi.standard;

public class EngineEvents {
    public EngineEvents() {}
    public int onExecutionTimeout(com.alibaba.jsi.standard.JSEngine a0, java.util.Map<String, Object> a1) { return 0; }
}

// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; no script is evaluated, values are plain Java holders.
package com.alibaba.jsi.standard.js;

public class EngineScope implements AutoCloseable {
    public EngineScope() {}
    public EngineScope(Object a0) {}
    public EngineScope(com.alibaba.jsi.standard.JSEngine a0) {}
    public void close() { }
    public void exit() { }
}

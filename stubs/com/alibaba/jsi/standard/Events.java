// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; no script is evaluated, values are plain Java holders.
package com.alibaba.jsi.standard;

public class Events {
    public Events() {}
    public boolean onJSSupportException(com.alibaba.jsi.standard.JSContext a0, Throwable a1) { return false; }
    public boolean onUncaughtJSException(com.alibaba.jsi.standard.JSContext a0, com.alibaba.jsi.standard.js.JSException a1, int a2) { return false; }
}

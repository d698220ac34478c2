// Stand-in for an embedded JavaScript engine (not served by any registry): a plain Java holder of a script value.
package com.alibaba.jsi.standard.js;

public class JSString extends JSValue {
    private final String mValue;
    public JSString() { this(""); }
    public JSString(String value) { mValue = value; }
    public String valueOf() { return mValue; }
    @Override public String toString() { return mValue; }
}

// Stand-in for an embedded JavaScript engine (not served by any registry): a plain Java holder of a script value.
package com.alibaba.jsi.standard.js;

public class JSBoolean extends JSValue {
    private final boolean mValue;
    public JSBoolean() { this(false); }
    public JSBoolean(boolean value) { mValue = value; }
    public JSBoolean(Boolean value) { this(value != null && value); }
    public boolean valueOf() { return mValue; }
    @Override public String toString() { return String.valueOf(mValue); }
}

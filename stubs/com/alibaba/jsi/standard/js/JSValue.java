// Stand-in for an embedded JavaScript engine (not served by any registry): a plain Java holder of a script value.
package com.alibaba.jsi.standard.js;

public class JSValue implements Deletable {
    public JSValue() {}
    public void delete() { }
    public boolean isBoolean() { return this instanceof JSBoolean; }
    public boolean isJSObject() { return this instanceof JSObject; }
    public boolean isNumber() { return this instanceof JSNumber; }
    public boolean isString() { return this instanceof JSString; }
    /** The value as text, as script String(value) gives it. */
    public String toString(com.alibaba.jsi.standard.JSContext context) { return String.valueOf(this); }
}

// Stand-in for an embedded JavaScript engine (not served by any registry): a script error, as a Java exception.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSException extends RuntimeException {
    public JSException() { this("JavaScript error"); }
    public JSException(String message) { super(message); }
    public void delete() { }
    public String getMessage(JSContext context) { return getMessage(); }
    public String toString(JSContext context) { return getName(context) + ": " + getMessage(); }
    public String getName(JSContext context) { return "Error"; }
    public String getStack(JSContext context) { return getMessage(); }
    public JSValue getValue(JSContext context) { return new JSString(getMessage()); }
}

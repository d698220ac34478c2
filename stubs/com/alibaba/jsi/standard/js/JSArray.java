// Stand-in for an embedded JavaScript engine (not served by any registry): a plain Java holder of a script value. An array is a list of values.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.List;

public class JSArray extends JSObject {
    private final List<JSValue> mItems = new ArrayList<>();
    public JSArray() {}
    void add(JSValue v) { mItems.add(v); }
    public JSValue get(JSContext context, int index) { return index >= 0 && index < mItems.size() ? mItems.get(index) : null; }
    public int length(JSContext context) { return mItems.size(); }
}

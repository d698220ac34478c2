// Stand-in for an embedded JavaScript engine (not served by any registry): a plain Java holder of a script value.
package com.alibaba.jsi.standard.js;

public class JSNumber extends JSValue {
    private final double mValue;
    public JSNumber() { this(0d); }
    public JSNumber(int value) { mValue = value; }
    public JSNumber(long value) { mValue = value; }
    public JSNumber(float value) { mValue = value; }
    public JSNumber(double value) { mValue = value; }
    @Override public String toString() { return isInteger() ? String.valueOf((long) mValue) : String.valueOf(mValue); }
    public boolean isInteger() { return mValue == Math.rint(mValue) && !Double.isInfinite(mValue); }
    public int asInteger() { return (int) mValue; }
    public Number valueOf() { return isInteger() ? (Number) (long) mValue : (Number) mValue; }
}

// Stand-in for the maker's template runtime (not taken from any registry): an expression function implemented by the
// app.
package com.uc.ubox.expression;

public abstract class AbsExpression {
    protected abstract String onCall(String name, String[] args);
}

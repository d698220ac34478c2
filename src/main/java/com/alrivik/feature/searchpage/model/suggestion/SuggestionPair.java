/*
 * An immutable holder of two values of possibly different types, read as first and second.
 */
package com.alrivik.feature.searchpage.model.suggestion;

public class SuggestionPair<X, Y> {
    public final X first;
    public final Y second;

    public SuggestionPair(X x,Y y) {
        this.first = x;
        this.second = y;
    }
}

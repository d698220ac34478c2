/*
 * Immutable start and end indices; the one-argument constructor sets end to 0.
 */
package com.alrivik.feature.study.edit;

public class IndexRange {

    public IndexRange(int start) {
        this.start = start;
        this.end = 0;
    }

    public IndexRange(int start,int end) {
        this.start = start;
        this.end = end;
    }

    public final int start;

    public final int end;
}

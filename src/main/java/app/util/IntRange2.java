/*
 * A start and an end int, read-only after construction. Their order is never checked.
 */
package app.util;

public class IntRange2 {

    private int start;

    private int end;

    public IntRange2(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}

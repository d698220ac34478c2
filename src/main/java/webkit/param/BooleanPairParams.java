/*
 * Holds two boolean values as a WebParams payload; both are final and set only in the constructor.
 */
package webkit.param;

public class BooleanPairParams implements WebParams{
    private final boolean first;
    private final boolean second;

    public BooleanPairParams(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean getSecond() {
        return second;
    }

    public boolean getFirst() {
        return first;
    }
}

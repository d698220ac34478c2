/*
 * Describer that collects all output in an in-memory StringBuilder and returns the accumulated
 * text from toString().
 */
package text.describe;

import java.io.IOException;

public class StringDescriber extends AbstractDescriber {
    /**
     * Typed as Appendable, whose append methods declare IOException, so each call must catch it
     * even though StringBuilder never throws it; the catch rethrows it unchecked.
     */
    private final Appendable buffer;

    public StringDescriber() {
        buffer = new StringBuilder();
    }

    @Override
    protected void appendChar(char ch) {
        try {
            buffer.append(ch);
        } catch (IOException ex) {
            throw new RuntimeException("Could not write description", ex);
        }
    }

    @Override
    protected void appendString(String str) {
        try {
            buffer.append(str);
        } catch (IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}

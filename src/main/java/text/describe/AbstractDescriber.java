/*
 * Renders values and self-describing objects as text through two abstract sinks, appendChar and
 * appendString, that subclasses supply. appendValue picks a format by runtime type: strings and
 * characters are quoted with escapes, some boxed numbers are tagged with a suffix, arrays are
 * bracketed element by element, and anything else is wrapped in angle brackets. Every public
 * method returns this, so calls can be chained.
 */
package text.describe;

import iter.adapter.ArrayIterator;
import iter.adapter.WrappingIterator;

public abstract class AbstractDescriber implements Describer {
    protected abstract void appendChar(char ch);

    protected abstract void appendString(String text);

    /**
     * Falls back to the class name and hex hash when toString throws, so a throwing toString does
     * not end the description.
     */
    private String safeToString(Object value) {
        try {
            return String.valueOf(value);
        } catch (Exception e) {
            return value.getClass().getName() + "@" + Integer.toHexString(value.hashCode());
        }
    }

    private void appendEscaped(char c) {
        // Only newline, tab, carriage return and double quote are escaped; e.g. a line break
        // inside a string is written as a backslash followed by n.
        switch (c) {
            case '\n':
                appendString("\\n");
                break;
            case '\t':
                appendString("\\t");
                break;
            case '\r':
                appendString("\\r");
                break;
            case '\"':
                appendString("\\\"");
                break;
            default:
                appendChar(c);
        }
    }

    public Describer describe(final SelfDescribing selfDescribing) {
        // The object writes itself by calling back into this describer's methods.
        selfDescribing.describeTo(this);
        return this;
    }

    public Describer appendText(String text) {
        appendString(text);
        return this;
    }

    public Describer appendValue(Object value) {
        if (value == null) {
            appendString("null");
        } else if (value instanceof String) {
            String s = (String) value;
            appendChar('"');
            for (int i = 0; i < s.length(); i++) {
                appendEscaped(s.charAt(i));
            }
            appendChar('"');
        } else if (value instanceof Character) {
            appendChar('"');
            appendEscaped(((Character) value).charValue());
            appendChar('"');
        } else if (value instanceof Short) {
            appendChar('<');
            appendString(safeToString(value));
            appendString("s>");
        } else if (value instanceof Long) {
            appendChar('<');
            appendString(safeToString(value));
            appendString("L>");
        } else if (value instanceof Float) {
            appendChar('<');
            appendString(safeToString(value));
            appendString("F>");
        } else if (value.getClass().isArray()) {
            ArrayIterator arrayIterator = new ArrayIterator(value);
            WrappingIterator iterator = new WrappingIterator<>(arrayIterator);
            appendString("[");
            // The first flag puts ", " only between elements; an empty array gives [].
            boolean first = true;
            while (iterator.hasNext()) {
                if (!first) {
                    appendString(", ");
                }
                describe((SelfDescribing) iterator.next());
                first = false;
            }
            appendString("]");
        } else {
            appendChar('<');
            appendString(safeToString(value));
            appendChar('>');
        }

        return this;
    }
}

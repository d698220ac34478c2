/*
 * Base for writing a vector's coordinates as text: the prefix, then the values joined by the
 * separator, then the suffix. One shared NumberFormat renders each value. Subclasses implement
 * formatVector and feed coordinates to formatValues, and format wraps that call with a fresh
 * buffer.
 */
package math.vector.format;

import java.text.FieldPosition;
import java.text.NumberFormat;

import org.apache.commons.math3.geometry.Space;
import org.apache.commons.math3.geometry.Vector;
import org.apache.commons.math3.util.CompositeFormat;

public abstract class VectorFormat<S extends Space> {
    private final String prefix;
    private final String separator;
    private final String suffix;
    private final NumberFormat numberFormat;

    protected VectorFormat(String prefix, String suffix, String separator, NumberFormat numberFormat) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.separator = separator;
        // getClass on a null prefix, suffix or separator throws NullPointerException, so
        // construction fails; numberFormat is not checked.
        prefix.getClass();
        suffix.getClass();
        separator.getClass();
        this.numberFormat = numberFormat;
    }

    public abstract StringBuffer formatVector(Vector<S> vector, StringBuffer buffer, FieldPosition position);

    /**
     * Resets position to 0..0 before appending. With prefix "{", separator "; " and suffix "}",
     * the values 1 and 2 give "{1; 2}" if numberFormat prints them plainly, and no values give
     * just "{}".
     */
    protected StringBuffer formatValues(StringBuffer buffer, FieldPosition position, double... values) {
        position.setBeginIndex(0);
        position.setEndIndex(0);
        buffer.append(this.prefix);
        int i = 0;
        while (i < values.length) {
            if (i > 0) {
                buffer.append(this.separator);
            }
            CompositeFormat.formatDouble(values[i], this.numberFormat, buffer, position);
            i++;
        }
        buffer.append(this.suffix);
        return buffer;
    }

    public String format(Vector<S> vector) {
        return formatVector(vector, new StringBuffer(), new FieldPosition(0)).toString();
    }
}

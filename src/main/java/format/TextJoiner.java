/*
 * Concatenates char sequences, skipping entries that are null, empty or the literal text "null".
 */
package format;

public class TextJoiner {
    public static String join(CharSequence... cs) {
        if (cs != null) {
            int len = cs.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                if (cs[i] != null && cs[i].length() > 0 && !cs[i].toString().equals("null")) {
                    sb.append(cs[i]);
                }
            }
            return sb.toString();
        }
        // A null array gives null, not an empty string, so callers must handle both.
        return null;
    }
}

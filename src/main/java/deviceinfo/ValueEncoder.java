package deviceinfo;

/**
 * Makes a value safe for a log line whose fields are separated by "||": the separator and line
 * breaks inside a value are escaped. Null stays null.
 */
public class ValueEncoder {

    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("||", "%7C%7C").replace("\r", "\\r").replace("\n", "\\n");
    }
}

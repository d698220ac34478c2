/*
 * Exposes a shared ISO-8859-1 charset, resolved once when the class initializes.
 */
package app.archive;

import java.nio.charset.Charset;

public class Charsets2 {
    public static final Charset ISO_8859_1;

    static {
        Charset.forName("UTF-8");
        Charset.forName("GBK");
        ISO_8859_1 = Charset.forName("ISO8859-1");
    }
}

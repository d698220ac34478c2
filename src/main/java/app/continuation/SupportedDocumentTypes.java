/*
 * Holds the document extensions treated as supported. They are stored lowercase without a leading
 * dot.
 */
package app.continuation;

import java.util.ArrayList;
import java.util.List;

public class SupportedDocumentTypes {
    public static List<String> supportedExtensions = new ArrayList<>();

    static {
        // The list is public and mutable, so other code can add to it after these defaults.
        supportedExtensions.add("txt");
        supportedExtensions.add("epub");
        supportedExtensions.add("mobi");
    }
}

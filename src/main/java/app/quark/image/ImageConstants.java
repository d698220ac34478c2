/*
 * Holds an image directory path stamped with the date this class loaded.
 */
package app.quark.image;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageConstants {
    public static final String imageDir = "quark/img/" + new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA).format(new Date());
}

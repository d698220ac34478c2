/*
 * String helper whose isNotEmpty returns true only for a non-null string of at least one
 * character.
 */
package util2;

public class StringUtils2 {

    public static boolean isNotEmpty(final String string) {
        return string != null && !string.equals("") && string.length() > 0;
    }

}

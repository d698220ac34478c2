/*
 * Reads the isDebug flag from the FenleVioDebug shared preferences, with false as the default
 * value.
 */
package fenlevio;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

public class FenleVioDebugHelper {
    public static boolean isDebug() {
        return SharedPrefs.getBooleanIn(AppContextHolder.getContext(),
                "FenleVioDebug", "isDebug", false);
    }
}

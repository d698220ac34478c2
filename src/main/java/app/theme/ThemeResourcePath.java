/*
 * Reads the theme resource path from SharedPrefs using the app context, returning "theme/default/"
 * when nothing is stored.
 */
package app.theme;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

public class ThemeResourcePath {

    public static String getThemeResourcePath() {
        return SharedPrefs.getStringIn(AppContextHolder.getContext(), "17559D239201FC83", "472A0366C15AD605",
                "theme/default/");
    }
}

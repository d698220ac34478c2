// Stand-in for the web engine's prefs writer (the maker's forked browser core, not served by any registry): stores a
// named value in a SharedPreferences file through the engine's settings store (p_2) and writes it out at once.
package org.chromium.base;

public final class PrefsWriter {
    private PrefsWriter() {
    }

    public static void write(String file, String key, String value) {
        p_2.a(file, key, value);
        p_2.b();
    }
}

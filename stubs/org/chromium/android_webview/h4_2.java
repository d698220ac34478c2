// Stand-in for the web engine's geolocation-permission store (not served by any registry; shrunk names kept as the
// tree uses them): origins allowed or denied location access, kept in SharedPreferences under a key prefix.
package org.chromium.android_webview;

import android.content.SharedPreferences;

public class h4_2 {
    /** The key prefix of every stored origin. */
    public final String a;
    public final SharedPreferences b;

    public h4_2(SharedPreferences preferences) {
        this.a = "geolocation_";
        this.b = preferences;
    }

    /** Forgets every stored origin. */
    public void a() {
        SharedPreferences.Editor editor = this.b.edit();
        for (String key : this.b.getAll().keySet()) {
            if (key.startsWith(this.a)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** Forgets one origin. */
    public void b(String origin) {
        this.b.edit().remove(d(origin)).apply();
    }

    /** Allows one origin. */
    public void c(String origin) {
        this.b.edit().putBoolean(d(origin), true).apply();
    }

    /** The preference key of an origin. */
    public String d(String origin) {
        return this.a + origin;
    }
}

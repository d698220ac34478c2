package env;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The display's metrics as the system reports them (the object follows configuration changes). */
public final class DisplayInfo {
    public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    private DisplayInfo() {
    }
}

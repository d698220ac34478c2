package patchutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Last gate before a patch is installed: the same patch (by MD5) may be tried only a limited
 * number of times, so a patch that keeps failing is not retried forever.
 */
public class PatchVerifier {

    private static final String PREFS = "tinker_patch_verifier";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_COUNT = "count";
    private static final int MAX_TRIES = 20;

    private static volatile PatchVerifier instance;

    private final SharedPreferences prefs;
    private volatile boolean enabled = true;

    private PatchVerifier(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PatchVerifier getInstance(Context context) {
        if (instance == null) {
            synchronized (PatchVerifier.class) {
                if (instance == null) {
                    instance = new PatchVerifier(context);
                }
            }
        }
        return instance;
    }

    /**
     * Counts one more try of the patch with this MD5; false once it has been tried too often.
     */
    public synchronized boolean verify(String md5) {
        if (md5 == null) {
            return false;
        }
        if (!enabled) {
            return true;
        }
        int count = md5.equals(prefs.getString(KEY_MD5, null)) ? prefs.getInt(KEY_COUNT, 0) : 0;
        if (count >= MAX_TRIES) {
            return false;
        }
        prefs.edit().putString(KEY_MD5, md5).putInt(KEY_COUNT, count + 1).apply();
        return true;
    }

    /**
     * Turns the try limit on or off; it is on unless turned off.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True while a patch has been let through to install and not yet tried to the limit.
     */
    public synchronized boolean isPatchPending() {
        int count = prefs.getInt(KEY_COUNT, 0);
        return prefs.getString(KEY_MD5, null) != null && count > 0 && count < MAX_TRIES;
    }
}

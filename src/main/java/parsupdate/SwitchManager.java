package parsupdate;

import android.text.TextUtils;

import app.prefs2.PrefsUtil;

/**
 * Developer override of the Pars bypass update: whether it is on (then the online CMS values
 * no longer apply) and its poll interval in seconds, both kept in the app's preferences.
 */
public final class SwitchManager {
    private static final String KEY_ENABLED = "dev_pars_update_enabled";
    private static final String KEY_POLL_INTERVAL = "dev_pars_update_poll_interval";
    private static final SwitchManager INSTANCE = new SwitchManager();

    private SwitchManager() {
    }

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PrefsUtil.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        PrefsUtil.putBoolean(KEY_ENABLED, enabled);
    }

    /** The poll interval in seconds; 0 when none was set. */
    public long getPollInterval() {
        return PrefsUtil.getLong(KEY_POLL_INTERVAL, 0L);
    }

    /** Takes the interval in seconds as text; text that is not a whole number is ignored. */
    public void setPollInterval(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return;
        }
        try {
            PrefsUtil.putLong(KEY_POLL_INTERVAL, Long.parseLong(seconds.trim()));
        } catch (NumberFormatException e) {
            // not a number: keep the previous interval
        }
    }
}

package app.safemode.recovery;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

/**
 * Told when the CMS parameter "cms_safe_mode_switch" changes; stores its value unchanged in the
 * safe-mode prefs file, where it stays for the next process start (the safe-mode guard is set up in
 * attachBaseContext, before CMS is read).
 */
public final class SafeModeSwitchListener implements ParamConfigListener {

    @Override
    public void onParamChanged(String key, String value, boolean removed) {
        if ("cms_safe_mode_switch".equals(key)) {
            SharedPrefs.putStringIn(AppContextHolder.getContext(), "safe_mode_monitor", key, value);
        }
    }
}

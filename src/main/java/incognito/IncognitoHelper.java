package incognito;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import settings.SettingsManager;

/**
 * Incognito (no-footmark) mode: while on, browsing leaves no history or search records. The mode is kept in the
 * settings under "setting_no_footmark_mode", where the search suggestions also read it.
 */
public final class IncognitoHelper {

    private static final String KEY_NO_FOOTMARK_MODE = "setting_no_footmark_mode";

    private static final IncognitoHelper INSTANCE = new IncognitoHelper();

    private IncognitoHelper() {
    }

    public static IncognitoHelper getInstance() {
        return INSTANCE;
    }

    public boolean isIncognito() {
        return SettingsManager.getInstance().getBoolean(KEY_NO_FOOTMARK_MODE, false);
    }

    public boolean isEnabled() {
        return isIncognito();
    }

    public boolean isIncognitoEnabled() {
        return isIncognito();
    }

    public boolean isIncognitoMode() {
        return isIncognito();
    }

    public boolean isTracelessMode() {
        return isIncognito();
    }

    public boolean isPrivateMode() {
        return isIncognito();
    }

    public void enable() {
        SettingsManager.getInstance().setBoolean(KEY_NO_FOOTMARK_MODE, true);
    }

    public void enableIncognito() {
        enable();
    }

    public void enterIncognito() {
        enable();
    }

    public void disable() {
        SettingsManager.getInstance().setBoolean(KEY_NO_FOOTMARK_MODE, false);
    }

    public void disableIncognito() {
        disable();
    }

    public void exitIncognito() {
        disable();
    }

    /**
     * Explains incognito mode on first use; the listener runs when the user closes the explanation.
     */
    public void showFirstUseDialog(Context context, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("无痕模式已开启：浏览时不会留下历史记录和搜索记录。")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}

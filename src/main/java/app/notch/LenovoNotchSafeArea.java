package app.notch;

import android.app.Activity;

import com.uc.minigame.safearea.SafeArea;

/**
 * Lenovo devices tell a notch screen by the platform boolean resource config_screen_has_notch; a
 * missing resource reads as no notch.
 */
public class LenovoNotchSafeArea extends SafeArea {
    public LenovoNotchSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        try {
            int id = this.mActivity.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
            return id > 0 && this.mActivity.getResources().getBoolean(id);
        } catch (Throwable th) {
            return false;
        }
    }
}

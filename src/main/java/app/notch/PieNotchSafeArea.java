package app.notch;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.uc.minigame.safearea.SafeArea;

/**
 * Android 9 and up: the platform reports the display cutout in the decor view's window insets. No
 * window, no attached decor view or no cutout reads as no notch.
 */
public class PieNotchSafeArea extends SafeArea {
    public PieNotchSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        if (Build.VERSION.SDK_INT < 28 || this.mActivity.getWindow() == null) {
            return false;
        }
        View decorView = this.mActivity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

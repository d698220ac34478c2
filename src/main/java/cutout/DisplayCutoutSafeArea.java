package cutout;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import com.uc.miniprogram.safearea.SafeArea;

/**
 * Safe area from API 28 on: the platform's display cutout of the window decides whether the status
 * bar inset applies.
 */
@RequiresApi(api = 28)
public class DisplayCutoutSafeArea extends SafeArea {
    public DisplayCutoutSafeArea(Activity activity) {
        super(activity);
    }

    /**
     * A window not yet attached has no root insets, which counts as no cutout.
     */
    @Override
    public boolean isStatusBarInsetEnabled() {
        Window window = this.mActivity.getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

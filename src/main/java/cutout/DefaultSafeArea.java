package cutout;

import android.app.Activity;

import com.uc.miniprogram.safearea.SafeArea;

/**
 * Safe area for devices below API 28 whose brand has no notch check: treated as having no notch,
 * so no status bar inset is applied.
 */
public class DefaultSafeArea extends SafeArea {
    public DefaultSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        return false;
    }
}

package cutout;

import android.app.Activity;
import android.content.res.Resources;

import com.uc.miniprogram.safearea.SafeArea;

/**
 * Lenovo devices below API 28: the platform bool config_screen_has_notch marks a notched screen
 * (GUESS: the vendor's documented check; the tree holds no Lenovo code to follow).
 */
public class LenovoSafeArea extends SafeArea {
    public LenovoSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        boolean ret = false;
        try {
            Resources res = this.mActivity.getResources();
            int resId = res.getIdentifier("config_screen_has_notch", "bool", "android");
            ret = resId > 0 && res.getBoolean(resId);
        } catch (Exception e) {
        }
        return ret;
    }
}

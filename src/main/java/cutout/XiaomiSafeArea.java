package cutout;

import android.app.Activity;

import com.uc.miniprogram.safearea.SafeArea;
import com.uc.util.base.system.SystemProperties2;

/**
 * Xiaomi and Redmi devices below API 28: the system property ro.miui.notch is "1" on notched
 * screens.
 */
public class XiaomiSafeArea extends SafeArea {
    public XiaomiSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        return "1".equals(SystemProperties2.get("ro.miui.notch"));
    }
}

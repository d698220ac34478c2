/*
 * Computes the notch safe area from a global setting, a system dimension and a system property.
 * getStatusBarHeight returns 0 when there is no window or when the notch is forced black.
 * Otherwise it prefers the platform notch_height dimension and falls back to StatusBarUtil.
 * needsStatusBarInset reads a read-only system property.
 */
package app.notch;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import androidx.annotation.RequiresApi;

import app.util9.StatusBarUtil;

import com.uc.minigame.safearea.SafeArea;
import com.uc.util.base.system.SystemProperties2;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class MiuiNotchSafeArea extends SafeArea {
    public MiuiNotchSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public int getStatusBarHeight() {
        Window window = this.mActivity.getWindow();
        if (window == null) {
            return 0;
        }
        int forceBlack = Settings.Global.getInt(this.mActivity.getContentResolver(), "force_black", 0);
        // A force_black value of 1 means the notch area is blacked out, so no height is reported;
        // an unset value defaults to 0.
        boolean notchHidden = forceBlack == 1;
        if (notchHidden) {
            return 0;
        }
        int status_bar_height = 0;
        int resourceId = this.mActivity.getResources().getIdentifier("notch_height", "dimen", "android");
        // An identifier of 0 means the dimension is not defined, so the generic status-bar height
        // is used instead.
        status_bar_height = resourceId > 0
                ? this.mActivity.getResources().getDimensionPixelSize(resourceId)
                : StatusBarUtil.getStatusBarHeight(this.mActivity);
        return status_bar_height;
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        String isNotchWidth = SystemProperties2.get("ro.miui.notch");
        // Only the exact string "1" counts as a notch; any other value, including an empty one,
        // gives false.
        boolean ret = "1".equals(isNotchWidth);
        return ret;
    }
}

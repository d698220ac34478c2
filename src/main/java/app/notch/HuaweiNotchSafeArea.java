/*
 * Answers safe-area questions through a vendor helper class loaded by reflection.
 * getStatusBarHeight first honours a secure setting that hides the notch. It then asks the helper
 * for the notch size and returns the second element as the height. needsStatusBarInset asks the
 * same helper whether a notch exists. A reflection failure falls back to a height of 0 or to
 * false.
 */
package app.notch;

import android.app.Activity;
import android.provider.Settings;

import com.uc.minigame.safearea.SafeArea;

import java.lang.reflect.Method;

public class HuaweiNotchSafeArea extends SafeArea {
    public HuaweiNotchSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public int getStatusBarHeight() {
        // A setting value of 1 means the notch area is hidden, so no inset height is reported; an
        // unset value defaults to 0 and the lookup continues.
        int notchDisplayStatus = Settings.Secure.getInt(this.mActivity.getContentResolver(), "display_notch_status", 0);
        boolean notchHidden = notchDisplayStatus == 1;
        if (notchHidden) {
            return 0;
        }
        // This default pair is returned when the helper cannot be loaded or invoked, which gives a
        // height of 0.
        int[] ret = {0, 0};
        try {
            Class<?> HwNotchSizeUtil = this.mActivity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize", new Class[0]);
            ret = (int[]) get.invoke(HwNotchSizeUtil, new Object[0]);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e2) {
        } catch (Exception e3) {
        } catch (Throwable e4) {
        }
        // Index 1 is taken as the height; for example, a returned pair {100, 80} yields 80.
        return ret[1];
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        boolean ret = false;
        try {
            // Unlike getStatusBarHeight, this uses the window context's class loader, and it
            // catches Throwable so that any failure reads as no notch.
            ClassLoader cl = this.mActivity.getWindow().getContext().getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen", new Class[0]);
            ret = ((Boolean) get.invoke(HwNotchSizeUtil, new Object[0])).booleanValue();
        } catch (Throwable th) {
        }
        return ret;
    }
}

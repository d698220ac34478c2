package cutout;

import android.app.Activity;

import com.uc.miniprogram.safearea.SafeArea;

import java.lang.reflect.Method;

/**
 * Huawei and Honor devices below API 28: the vendor notch utility, loaded by reflection, tells
 * whether the screen has a notch. Any failure counts as no notch.
 */
public class HuaweiSafeArea extends SafeArea {
    public HuaweiSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        boolean ret = false;
        try {
            ClassLoader cl = this.mActivity.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(hwNotchSizeUtil);
        } catch (Throwable th) {
        }
        return ret;
    }
}

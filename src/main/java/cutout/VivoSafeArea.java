package cutout;

import android.app.Activity;

import com.uc.miniprogram.safearea.SafeArea;

import java.lang.reflect.Method;

/**
 * vivo devices below API 28: the vendor feature class, loaded by reflection, reports the notch
 * (feature 32). Any failure counts as no notch.
 */
public class VivoSafeArea extends SafeArea {
    public VivoSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        boolean ret = false;
        try {
            ClassLoader cl = this.mActivity.getClassLoader();
            Class<?> ftFeature = cl.loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", Integer.TYPE);
            ret = (Boolean) isFeatureSupport.invoke(ftFeature, 32);
        } catch (Throwable th) {
        }
        return ret;
    }
}

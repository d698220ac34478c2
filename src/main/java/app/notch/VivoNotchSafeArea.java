/*
 * Asks a vendor feature class, found by reflection, whether a given feature code is supported, and
 * uses that answer to decide whether an inset is needed.
 */
package app.notch;

import android.app.Activity;

import com.uc.minigame.safearea.SafeArea;

import java.lang.reflect.Method;

public class VivoNotchSafeArea extends SafeArea {
    public VivoNotchSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        boolean ret = false;
        try {
            ClassLoader cl = this.mActivity.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport", Integer.TYPE);
            // The static method is invoked with the class as receiver and code 32; any failure,
            // including a missing class, leaves the answer false.
            ret = ((Boolean) isFeatureSupport.invoke(FtFeature, 32)).booleanValue();
        } catch (Throwable th) {
        }
        return ret;
    }
}

/*
 * Reports that an inset is needed whenever the package manager advertises a vendor screen-shape
 * system feature. Only needsStatusBarInset is overridden, so heights come from the base class.
 */
package app.notch;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.uc.minigame.safearea.SafeArea;

public class OppoNotchSafeArea extends SafeArea {
    public OppoNotchSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        PackageManager pm = this.mActivity.getPackageManager();
        boolean ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        return ret;
    }
}

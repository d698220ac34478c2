/*
 * Decides whether a status-bar inset is needed by checking whether the platform defines a
 * non-empty built-in display cutout string resource. Heights are left to the base class.
 */
package app.notch;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.uc.minigame.safearea.SafeArea;

public class CutoutConfigSafeArea extends SafeArea {
    public CutoutConfigSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        boolean ret = false;
        try {
            Resources res = this.mActivity.getResources();
            // getIdentifier returns 0 when the resource is absent, so the lookup is skipped and
            // the answer stays false; any exception also yields false.
            int resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutout = resId > 0 ? res.getString(resId) : null;
            if (cutout != null && !TextUtils.isEmpty(cutout)) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}

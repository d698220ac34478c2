package cutout;

import android.app.Activity;

import com.uc.miniprogram.safearea.SafeArea;

/**
 * OPPO devices below API 28: the heteromorphism system feature marks a notched screen.
 */
public class OppoSafeArea extends SafeArea {
    public OppoSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        return this.mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}

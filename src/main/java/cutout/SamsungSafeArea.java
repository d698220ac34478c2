package cutout;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.uc.miniprogram.safearea.SafeArea;

/**
 * Samsung devices below API 28: a non-empty built-in display cutout config string means a cutout.
 */
public class SamsungSafeArea extends SafeArea {
    public SamsungSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        boolean ret = false;
        try {
            Resources res = this.mActivity.getResources();
            int resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutout = resId > 0 ? res.getString(resId) : null;
            ret = !TextUtils.isEmpty(cutout);
        } catch (Exception e) {
        }
        return ret;
    }
}

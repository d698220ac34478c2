package ubox.bridge;

import android.os.Build;

import com.alrivik.config.SoftInfo;
import com.uc.ubox.delegate.IUBoxAppInfoDelegate;

import app.context2.AppContextHolder;

/**
 * The app facts UBox templates may ask for: the app's label, its version, the platform and the
 * device model.
 */
public class UboxAppInfoDelegate implements IUBoxAppInfoDelegate {

    @Override
    public String getAppName() {
        return String.valueOf(AppContextHolder.getContext().getApplicationInfo()
                .loadLabel(AppContextHolder.getContext().getPackageManager()));
    }

    @Override
    public String getVersion() {
        return SoftInfo.VERSION_NAME;
    }

    @Override
    public String getPlatform() {
        return SoftInfo.PLATFORM;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }
}

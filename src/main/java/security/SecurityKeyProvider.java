package security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.context2.AppContextHolder;

/**
 * The auth code the security component is initialised with: the application meta-data
 * {@code security_auth_code} of the manifest, empty when the build sets none.
 */
public final class SecurityKeyProvider {
    public static final String META_AUTH_CODE = "security_auth_code";

    private SecurityKeyProvider() {
    }

    public static String getAuthCode() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(META_AUTH_CODE);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

package miniprogram;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;

/**
 * Checks mini program links (uc, uclink or qklink scheme with host "miniprogram") and the launch
 * info built from them (an app id and a url or zip url to load).
 */
public class MiniProgramValidator {
    private static final String HOST = "miniprogram";

    public static boolean isMiniProgramLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return ("uc".equals(scheme) || "uclink".equals(scheme) || "qklink".equals(scheme)) && HOST.equals(uri.getHost());
    }

    public static boolean isValid(String link) {
        return isMiniProgramLink(link);
    }

    public static boolean isValidInfo(MiniProgramInfo info) {
        return info != null && !TextUtils.isEmpty(info.appId)
                && (!TextUtils.isEmpty(info.appUrl) || !TextUtils.isEmpty(info.zipUrl));
    }

    public static boolean isValid(MiniProgramInfo info) {
        return isValidInfo(info);
    }
}

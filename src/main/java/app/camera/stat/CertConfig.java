/*
 * Reads two on/off switches from the CMS config service. Each is fetched once and cached in a
 * static string, defaults to "1", and counts as on only when its cached value equals "1".
 */
package app.camera.stat;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class CertConfig {

    private static String compressSupportFlag;

    public static boolean isCompressSupported(){
        if (TextUtils.isEmpty(compressSupportFlag)){
            compressSupportFlag = CMSService.getInstance().getParamConfig("camera_cert_compress_support_min", "1");
        }
        return "1".equals(compressSupportFlag);
    }

    private static String newCertServeFlag;

    public static boolean isNewCertServeEnabled() {
        if (TextUtils.isEmpty(newCertServeFlag)){
            newCertServeFlag = CMSService.getInstance().getParamConfig("camera_new_cert_serve_enable", "1");
        }
        return "1".equals(newCertServeFlag);
    }
}

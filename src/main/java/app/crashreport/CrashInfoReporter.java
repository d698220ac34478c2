package app.crashreport;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

import app.bundle.version.BundleVersionManager;

public class CrashInfoReporter {
    /**
     * Nothing is recorded without a page name; the bundle entries need a bundle name too.
     */
    public static void reportFlutterCrashInfo(String flutterPageName,String bundleName){
        if(flutterPageName!=null){
            CrashSDKWrapper.addCustomInfo("wk_flutter_page", flutterPageName);
            if(bundleName!=null){
                // Only the first underscore is removed, e.g. "_a_b" becomes "a_b", and that name
                // is used for the version lookup.
                String flutterBundleName = bundleName.replaceFirst("_","");
                CrashSDKWrapper.addCustomInfo("wk_AionBundleName", flutterBundleName);
                String version = BundleVersionManager.getInstance().getBundleVersion(flutterBundleName);
                if (version != null) {
                    CrashSDKWrapper.addCustomInfo("wk_AionBundleVersion", version);
                } else {
                    CrashSDKWrapper.addCustomInfo("wk_AionBundleVersion", "");
                }
            }
        }
    }
}

/*
 * Adds the Flutter page name to the crash report headers. When a bundle name is also given, it
 * adds the bundle name and that bundle's current version. A null page name adds nothing.
 */
package app.crashreport;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

import app.bundle.version.BundleVersionManager;

public class CrashInfoReporter {
    public static void reportFlutterCrashInfo(String flutterPageName,String bundleName){
        if(flutterPageName!=null){
            CrashSDKWrapper.addHeaderInfo("wk_flutter_page", flutterPageName);
            if(bundleName!=null){
                // Only the first underscore is removed, so "_a_b" becomes "a_b", and that trimmed
                // name is also the key for the version lookup.
                String flutterBundleName = bundleName.replaceFirst("_","");
                CrashSDKWrapper.addHeaderInfo("wk_AionBundleName", flutterBundleName);
                String version = BundleVersionManager.getInstance().getCurrentVersion(flutterBundleName);
                if (version != null) {
                    CrashSDKWrapper.addHeaderInfo("wk_AionBundleVersion", version);
                } else {
                    CrashSDKWrapper.addHeaderInfo("wk_AionBundleVersion", "");
                }
            }
        }
    }
}

// Stand-in for the Sina Weibo SDK's WbAppInfo (vendor share SDK, not served by any registry): the installed Weibo
// app's package, its sign-in activity and supported API level; legal when a package and activity were found.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {
    private final String packageName;
    private final String authActivityName;
    private final int supportApi;

    public WbAppInfo(String packageName, String authActivityName, int supportApi) {
        this.packageName = packageName;
        this.authActivityName = authActivityName;
        this.supportApi = supportApi;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAuthActivityName() {
        return authActivityName;
    }

    public int getSupportApi() {
        return supportApi;
    }

    public boolean isLegal() {
        return packageName != null && !packageName.isEmpty() && authActivityName != null && !authActivityName.isEmpty();
    }
}

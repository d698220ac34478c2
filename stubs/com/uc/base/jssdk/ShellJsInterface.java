// Stand-in for the maker's JS SDK bridge (not served by any registry): the object a page calls as
// UCShellJava.sdkInvoke(method, args, callbackId, mode); it hands the call to its JS context.
package com.uc.base.jssdk;

public class ShellJsInterface {
    protected final JSSdkContext mContext;

    public ShellJsInterface(JSSdkContext context) {
        mContext = context;
    }

    @android.webkit.JavascriptInterface
    public String sdkInvoke(String method, String args, String callbackId, String mode) {
        if (mContext == null) {
            return "";
        }
        return mContext.invoke(method, args, callbackId, mode, null);
    }
}

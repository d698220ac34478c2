// Stand-in for the maker's JS SDK bridge (not served by any registry): the page-facing bridge object
// with a synchronous and an asynchronous entry; the asynchronous one runs the call off the calling thread.
package com.uc.base.jssdk;

import com.ucweb.common.util.thread.ThreadManager;

public class ShellJsInterfaceNew {
    protected final JSSdkContext mContext;

    public ShellJsInterfaceNew(JSSdkContext context) {
        mContext = context;
    }

    @android.webkit.JavascriptInterface
    public String sdkInvoke(String method, String args, String callbackId, String mode) {
        if (mContext == null) {
            return "";
        }
        return mContext.invoke(method, args, callbackId, mode, null);
    }

    @android.webkit.JavascriptInterface
    public void sdkInvokeAsync(final String method, final String args, final String callbackId, final String mode) {
        if (mContext == null) {
            return;
        }
        ThreadManager.execute(() -> mContext.invoke(method, args, callbackId, mode, null));
    }
}

// Stand-in for the app-layer bridge runtime (not served by any registry): a plain stand-in that lets the project's code run.
package com.uc.application.pelvedor.bridge;

public class NativeInvokeHelper {
    public NativeInvokeHelper() {}
    public NativeInvokeHelper(String a0) {}
}

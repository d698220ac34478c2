// Stand-in for the app-layer bridge runtime (not served by any registry): a plain stand-in that lets the project's code run.
package com.uc.application.pelvedor.base;

public class AppWorkerThread {
    public AppWorkerThread() {}
    public AppWorkerThread(Object a0) {}
    public AppWorkerThread(String a0) {}
    public android.os.Handler getHandler() { return null; }
}

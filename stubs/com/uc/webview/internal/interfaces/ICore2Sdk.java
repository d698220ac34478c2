// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface ICore2Sdk {
    Object invoke(int id, Object[] args);
    void onActivityStatus(int status);
    void onInitStatus(int status, boolean finished);
    void onPageView(int type, String url);
    void postTask(String key, Runnable task);

    public static class Instance {
        public Instance() {}

        /** No host SDK runs here: the local side logs the calls and runs posted tasks on the main thread. */
        public static ICore2Sdk get() {
            return Local.INSTANCE;
        }
    }

    /** Used while no host SDK is registered. */
    final class Local implements ICore2Sdk {
        static final Local INSTANCE = new Local();

        @Override
        public Object invoke(int id, Object[] args) {
            android.util.Log.d("ICore2Sdk", "invoke " + id + " " + java.util.Arrays.toString(args));
            return null;
        }

        @Override
        public void onActivityStatus(int status) {
            android.util.Log.d("ICore2Sdk", "activity status " + status);
        }

        @Override
        public void onInitStatus(int status, boolean finished) {
            android.util.Log.d("ICore2Sdk", "init status " + status + (finished ? " (finished)" : ""));
        }

        @Override
        public void onPageView(int type, String url) {
            android.util.Log.d("ICore2Sdk", "page view " + type + " " + url);
        }

        @Override
        public void postTask(String key, Runnable task) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
        }
    }
}

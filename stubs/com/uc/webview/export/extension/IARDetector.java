// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class IARDetector {
    public IARDetector() {}
    public static class ARDetector {
        public ARDetector() {}
        public String getVersion() { return null; }
        public void init(int a0, int a1, int a2, int a3, int a4) { }
        public void pause() { }
        public void removeMarkers() { }
        public void resume() { }
        public void setARSessionFrame(com.uc.webview.export.extension.IARDetector.ARSessionFrame a0) { }
        public void setMarkers(String[] a0) { }
        public void setOption(String a0) { }
        public void setResultListener(com.uc.webview.export.extension.IARDetector.ResultListener a0) { }
        public void stop() { }
    }
    public static class ARSessionFrame {
        /** Rotation of the camera frame, in degrees. */
        public int rotation;
        public ARSessionFrame() {}
    }
    public static interface ResultListener {
        /** The detector finished initializing; 0 means success. */
        void onInit(int result);

        /** A detection result as a JSON string. */
        void onResult(String result);
    }
}

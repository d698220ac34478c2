// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class INetworkHostingService {
    public INetworkHostingService() {}
    public int RequestPreconnection(int a0, String a1) { return 0; }
    public static abstract class IDelegate {
        public IDelegate() {}
        public void onDataReceived(byte[] a0, int a1) { }
        public void onError(int a0, String a1) { }
        public void onFinished() { }
        public void onResponseReceived(String a0, String[] a1, String[] a2) { }
    }
    public static interface ITransaction {
    }
    public static abstract class IUploadStream {
        public IUploadStream() {}
        public void destroy() { }
        public int read(byte[] a0) { return 0; }
        public int readAsync(byte[] a0) { return 0; }
        public void rewind() { }
        public void rewindAsync() { }
        public void setStreamClient(com.uc.webview.export.extension.INetworkHostingService.IUploadStream.IClient a0) { }
        public static interface IClient {
            void OnReadCompleted(com.uc.webview.export.extension.INetworkHostingService.IUploadStream a0, int a1);
            void OnRewindCompleted(com.uc.webview.export.extension.INetworkHostingService.IUploadStream a0, int a1);
            void OnDestroyed(com.uc.webview.export.extension.INetworkHostingService.IUploadStream a0);
        }
    }
}

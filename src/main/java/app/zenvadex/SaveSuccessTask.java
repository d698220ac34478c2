/*
 * Runnable that shows a success toast, then passes the file name and save path to the result
 * callback.
 */
package app.zenvadex;

import com.alrivik.ui.toast.ToastManager;

public final class SaveSuccessTask implements Runnable {
    public final PreviewCloudSaver.ResultCallback listener;
    public final String fileName;
    public final String savePath;

    public SaveSuccessTask(PreviewCloudSaver.ResultCallback listener, String fileName, String savePath) {
        this.listener = listener;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showToast("\u4fdd\u5b58\u6210\u529f", 0);
        PreviewCloudSaver.ResultCallback resultCallback = this.listener;
        String fileName = this.fileName;
        String savePath = this.savePath;
        // The callback is called without a null check, so the task must be built with a non-null
        // listener.
        resultCallback.onResult(fileName, savePath);
    }
}

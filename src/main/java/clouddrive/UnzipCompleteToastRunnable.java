/*
 * Shows a clickable toast saying the named file's cloud decompression has finished. Its action
 * opens the folder for fid.
 */
package clouddrive;

import com.alrivik.ui.toast.ToastManager;

public final class UnzipCompleteToastRunnable implements Runnable {

    public final String fileName;
    public final String fid;

    public UnzipCompleteToastRunnable(final String fileName, final String fid) {
        this.fileName = fileName;
        this.fid = fid;
    }

    public final void run() {
        // The fixed suffix is appended straight after fileName with no separator, and the duration
        // is 5000.
        ToastManager.getInstance()
            .showClickableToast(fileName + "文件云解压完成", "去查看", 5000, new FolderOpenClickListener(fid));
    }
}

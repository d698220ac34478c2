/*
 * Shows the built extraction-path text as a clickable toast with duration 5000. Its action opens
 * the fid folder and logs a click stat.
 */
package clouddrive;

import com.alrivik.ui.toast.ToastManager;

public final class UnzipSuccessToastRunnable implements Runnable {
    public final StringBuilder text;
    public final String fid;

    public UnzipSuccessToastRunnable(final StringBuilder text, final String fid) {
        this.text = text;
        this.fid = fid;
    }

    public final void run() {
        ToastManager.getInstance()
            .showClickableToast(this.text.toString(), "去查看", 5000, new SuccessFolderClickListener(fid));
    }
}

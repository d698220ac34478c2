/*
 * Shows the built save-path text as a clickable toast whose action opens the saved folder by fid.
 */
package clouddrive;

import com.alrivik.ui.toast.ToastManager;

public final class SavePathToastRunnable implements Runnable {
    public final StringBuilder text;
    public final String fid;

    public SavePathToastRunnable(final StringBuilder text, final String fid) {
        this.text = text;
        this.fid = fid;
    }

    public final void run() {
        // The builder is read only at run time, so changes made to it before this runs appear in
        // the toast.
        ToastManager.getInstance()
            .showClickableToast(this.text.toString(), "去查看", 2000, new OpenSavedFolderClickListener(fid));
    }
}

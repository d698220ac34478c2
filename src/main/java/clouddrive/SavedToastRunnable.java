/*
 * Shows the plain saved-to-drive toast, used when no path text is available, with an action that
 * opens the folder for fid.
 */
package clouddrive;

import com.alrivik.ui.toast.ToastManager;

public final class SavedToastRunnable implements Runnable {
    public final String fid;

    public SavedToastRunnable(final String fid) {
        this.fid = fid;
    }

    public final void run() {
        ToastManager.getInstance()
            .showClickableToast("已保存到网盘", "去查看", 2000, new ViewSavedFolderClickListener(fid));
    }
}

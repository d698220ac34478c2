/*
 * Runnable that dismisses the toast ToastManager is showing and then, only when both share data
 * and bitmap are present, opens a LongPicShareDialog on the current activity context.
 */
package app.share2;

import android.graphics.Bitmap;

import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.ui.toast.ToastManager;

import app.context2.AppContextHolder;

/**
 * Hides the pending toast and opens the long picture share dialog.
 */
public final class LongPicShareTask implements Runnable {
    public final ShareWebLongPicData shareData;
    public final Bitmap bitmap;

    public LongPicShareTask(ShareWebLongPicData shareData, Bitmap bitmap) {
        this.shareData = shareData;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The toast is dismissed before the null check, so it goes away even when no dialog opens.
        ToastManager.getInstance().dismiss();
        ShareWebLongPicData shareData = this.shareData;
        if (shareData != null && this.bitmap != null) {
            LongPicShareDialog welleVex2LayoutObserver = new LongPicShareDialog(AppContextHolder.getActivityContext(), this.bitmap, shareData);
            welleVex2LayoutObserver.show();
        }
    }
}

package ocrtask;

import com.uc.sdk.ulog.ULog;

/**
 * Run when storage permission for saving an OCR edit image is refused: nothing is saved.
 */
public final class DownloadPermissionDeniedRunnable implements Runnable {
    @Override
    public void run() {
        ULog.i("DownloadInterfaceInteractHandler", "storage permission denied, image not saved");
    }
}

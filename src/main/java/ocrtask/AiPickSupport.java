package ocrtask;

import com.uc.sdk.ulog.ULog;

/**
 * Run when storage permission for sharing an OCR edit image is refused: nothing is shared.
 */
public final class AiPickSupport implements Runnable {
    @Override
    public void run() {
        ULog.i("ShareInterfaceInteractHandler", "storage permission denied, image not shared");
    }
}

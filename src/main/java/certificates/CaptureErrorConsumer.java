package certificates;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed decode of a captured frame; the certificate tab shows nothing for it.
 */
public final class CaptureErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) {
        Log.e("CertificateTabManager", "decode captured frame failed", e);
    }
}

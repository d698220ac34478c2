package certificates;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed decode of a picked image; the certificate tab shows nothing for it.
 */
public final class ImageLoadErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) {
        Log.e("CertificateTabManager", "load picked image failed", e);
    }
}

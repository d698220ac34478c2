package tips;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Logs a failed unzip of the tips dialog's CMS pack; no dialog is shown then.
 */
public final class TipsDialogErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) {
        Log.e("TestPaperEffect", "unzip tips dialog pack failed", e);
    }
}

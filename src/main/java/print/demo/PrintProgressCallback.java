/*
 * Print progress listener that ignores completion and progress and logs only failures.
 */
package print.demo;

import android.util.Log;

import androidx.annotation.Nullable;

import com.ralbetor.print.inter.IPrintBitmapProgress;
import com.ralbetor.print.test.TestPrintActivity;

class PrintProgressCallback implements IPrintBitmapProgress {

    @Override
    public void onComplete() {
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * The activity argument is not stored.
     */
    PrintProgressCallback(TestPrintActivity testPrintActivity) {
    }

    /**
     * A null reason is logged as "null" rather than dereferenced.
     */
    @Override
    public void onError(IPrintBitmapProgress.PRINT_ERROR error_code, @Nullable Exception reason) {
        Log.e("DeliPrinter", "print error onStartFail : " + error_code + "  " + (reason == null ? null : reason.getMessage()));
    }
}

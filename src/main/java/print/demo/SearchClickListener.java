/*
 * Click handler that starts a printer scan through the DeliPrinter singleton.
 */
package print.demo;

import android.util.Log;
import android.view.View;

import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.exception.NoInitException;
import com.ralbetor.print.test.TestPrintActivity;

public final class SearchClickListener implements View.OnClickListener {
    public final TestPrintActivity activity;

    public SearchClickListener(TestPrintActivity testPrintActivity) {
        this.activity = testPrintActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = TestPrintActivity.DEFAULT_VALUE;
        // Passes the activity to ScanCallback, which does not store it.
        TestPrintActivity testPrintActivity = this.activity;
        try {
            // Scan start and errors are reported to ScanCallback, which ignores both.
            DeliPrinter.getInstance().startScan(new ScanCallback(testPrintActivity));
        } catch (NoInitException e) {
            // Thrown when the printer was not initialized first; only logged, and no scan begins.
            Log.e("DeliPrinter", "startScan error : " + e.getMessage());
        }
    }
}

/*
 * Click handler that disconnects the DeliPrinter singleton.
 */
package print.demo;

import android.util.Log;
import android.view.View;

import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.exception.NoInitException;
import com.ralbetor.print.test.TestPrintActivity;

public final class StopScanClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = TestPrintActivity.DEFAULT_VALUE;
        try {
            // disconnect can throw NoInitException before initialization; the failure is only
            // logged.
            DeliPrinter.getInstance().disconnect();
        } catch (NoInitException e) {
            Log.e("DeliPrinter", "stopScan error : " + e.getMessage());
        }
    }
}

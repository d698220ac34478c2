/*
 * Click handler that calls stopScan on the DeliPrinter singleton.
 */
package print.demo;

import android.view.View;

import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.test.TestPrintActivity;

public final class DisconnectClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Reads the activity's constant without using it.
        int i = TestPrintActivity.DEFAULT_VALUE;
        DeliPrinter.getInstance().stopScan();
    }
}

/*
 * Click handler that decodes an image from a fixed path and sends it to the DeliPrinter singleton.
 */
package print.demo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.exception.NoInitException;
import com.ralbetor.print.test.TestPrintActivity;

public final class PrintClickListener implements View.OnClickListener {
    public final TestPrintActivity activity;

    public PrintClickListener(TestPrintActivity testPrintActivity) {
        this.activity = testPrintActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = TestPrintActivity.DEFAULT_VALUE;
        TestPrintActivity testPrintActivity = this.activity;
        // BitmapFactory returns null when the file is missing or undecodable, and that null is
        // passed on.
        Bitmap decodeFile = BitmapFactory.decodeFile("/sdcard/test.jpg");
        try {
            // Progress and errors are reported through PrintProgressCallback.
            DeliPrinter.getInstance().print(decodeFile, 1, new PrintProgressCallback(testPrintActivity));
        } catch (NoInitException e) {
            // NoInitException is thrown when the printer is used before initialization; it is only
            // logged.
            Log.e("DeliPrinter", "print error : " + e.getMessage());
        }
    }
}

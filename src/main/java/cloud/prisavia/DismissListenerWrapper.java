package cloud.prisavia;

import android.content.DialogInterface;
import android.util.Log;

import com.alrivik.feature.clouddrive.saveto.SaveToDialog;

/**
 * Dismiss listener of the purchase panel: frees the panel's web page, then tells the caller's own
 * listener.
 */
public class DismissListenerWrapper implements DialogInterface.OnDismissListener {
    private final DialogInterface.OnDismissListener listener;
    private final SaveToDialog dialog;
    private final String bizName;

    public DismissListenerWrapper(DialogInterface.OnDismissListener listener, SaveToDialog dialog, String bizName) {
        this.listener = listener;
        this.dialog = dialog;
        this.bizName = bizName;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        Log.d("PurchasePanel", "dismissed, biz=" + bizName);
        if (dialog != null) {
            dialog.release();
        }
        if (listener != null) {
            listener.onDismiss(d);
        }
    }
}

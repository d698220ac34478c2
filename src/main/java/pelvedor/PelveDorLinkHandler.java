package pelvedor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.application.pelvedor.PLWSwitches;
import com.uc.sdk.ulog.ULog;

/**
 * Handles "uclink://pelvedor" links (the app worker's debug links, scanned from a QR code). In a
 * debug worker build the link is acknowledged on screen; release builds only log it.
 */
public final class PelveDorLinkHandler {
    /** Version of the link protocol this handler understands. */
    public static final String VERSION = "1";

    private static final String TAG = "PelveDorLinkHandler";

    private PelveDorLinkHandler() {
    }

    public static void handle(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return;
        }
        ULog.i(TAG, "handle link version=" + VERSION + " action=" + uri.getQueryParameter("action"));
        if (PLWSwitches.isDebug() && context != null) {
            Toast.makeText(context, "pelvedor: " + uri.getQueryParameter("action"), Toast.LENGTH_SHORT).show();
        }
    }
}

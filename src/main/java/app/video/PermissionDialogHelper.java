/*
 * Shows a yes/no dialog asking the user to allow the floating-window (system alert window)
 * permission, with content text chosen by OS version and device maker. Yes tries to open the
 * permission screen and then calls onConfirm. No dismisses the dialog and calls onCancel, and
 * cancelling the dialog also calls onCancel. Every callback call is guarded, so the callback may
 * be null.
 */
package app.video;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.ProDialogBuilder;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import videoplayer.VideoPlayerHelper;

public class PermissionDialogHelper {

    public static void showOverlayPermissionDialog(Context context,
                                                   String title,
                                                   String message,
                                                   final PermissionCallback callback) {
        // A null context falls back to the application-wide context from AppContextHolder.
        context = context == null ? AppContextHolder.getContext() : context;
        ProDialogBuilder builder = new ProDialogBuilder(context);
        builder.setDialogTitle(title);
        // On API 23 and above, a non-empty caller message is used, else a default string. Below 23
        // the message argument is ignored and the text depends on SystemUtil's manufacturer check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setDialogContent(StringUtils2.isEmpty(message) ? ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_for_23) : message);
        } else {
            if (SystemUtil.isHuawei()) {
                builder.setDialogContent(ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_for_huawei));
            } else {
                builder.setDialogContent(ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content));
            }
        }
        builder.setYesNoTexts(ResourceUtil.getString(R.string.system_alert_window_permission_dialog_yes_button), ResourceUtil.getString(R.string.system_alert_window_permission_dialog_no_button));
        builder.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int whichButton, Object object) {
                if (ProDialog4.BUTTON_YES == whichButton) {
                    // start permission request
                    try {
                        // Any exception from opening the permission screen is swallowed, so
                        // onConfirm still runs when the screen could not be opened.
                        VideoPlayerHelper.openFloatWindowPermission();
                    } catch (Exception e) {
                    }
                    if (null != callback) {
                        callback.onConfirm();
                    }
                } else {
                    // Only this branch dismisses the dialog itself, and both branches return
                    // false.
                    dialog.dismiss();
                    if (null != callback) {
                        callback.onCancel();
                    }
                }
                return false;
            }
        });
        // Covers cancellation without a button press, so the caller hears onCancel in that case
        // too.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
        builder.show();
    }

    /**
     * onConfirm fires after the permission screen is requested, not after the permission is
     * granted.
     */
    public interface PermissionCallback {
        void onConfirm();
        void onCancel();
    }
}

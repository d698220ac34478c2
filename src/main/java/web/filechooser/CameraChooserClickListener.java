/*
 * Handles the button picked in the image-upload source dialog. The yes button starts the gallery
 * picker; any other click asks for camera permission, and the permission result goes to
 * FileChooser, which launches the capture.
 */
package web.filechooser;

import android.app.Activity;

import com.bririlin.browser.R;
import com.uc.webview.export.WebChromeClient;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

class CameraChooserClickListener implements DialogClickListener {
    final FileChooser owner;
    final Activity activity;
    final String acceptType;
    final WebChromeClient.FileChooserParams params;

    CameraChooserClickListener(FileChooser owner, Activity activity, String acceptType, WebChromeClient.FileChooserParams params) {
        this.owner = owner;
        this.activity = activity;
        this.acceptType = acceptType;
        this.params = params;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int clickId, Object extra) {
        int yesButtonId = ProDialog4.ID_BUTTON_YES;
        Activity activity = this.activity;
        FileChooser chooser = this.owner;

        if (yesButtonId == clickId) {
            FileChooser.startGalleryPick(chooser, activity, this.acceptType, this.params);
        } else {
            // getClass serves as a null check on the chooser before the permission callback
            // captures it. Without an activity no permission request is made.
            chooser.getClass();
            if (activity != null) {
                PermissionsUtil.requestCameraPermission(granted -> FileChooser.onCameraPermissionResult(chooser, activity, granted), true, ResourceUtil.getString(R.string.permission_dialog_camera_title), String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), "图片上传功能"), "Web_Camera");
            }
        }

        return false;
    }
}

/*
 * Adapts the photo library's permission checker to the app's permission request manager. Each
 * granted or cancelled result is passed back to the library's callback, along with the granted
 * permission names.
 */
package app.takephoto2;

import android.app.Activity;

import com.bririlin.takephoto.impl.IPermissionChecker;
import com.alrivik.services.permission.PermissionRequestManager;

public class PermissionCheckerImpl implements IPermissionChecker {

    @Override
    public void requestPermissions(Activity activity, String[] strings, final IPermissionChecker.Callback callback) {
        PermissionRequestManager.getInstance().requestPermissions(activity, strings, new com.alrivik.services.permission.PermissionCallback() {
            @Override
            public void onResult(String[] grantedPermissions) {
                // A null callback is tolerated; the result is then dropped, and the same applies
                // on cancel.
                if (callback != null) {
                    callback.onResult(grantedPermissions);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }, "UApp_PiceEdit");
    }
}

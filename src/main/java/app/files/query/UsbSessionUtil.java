/*
 * Derives the USB upload session id by appending _usb to the cloud account token, or returns null
 * when no token exists.
 */
package app.files.query;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

public class UsbSessionUtil {
    public static String getSessionId() {
        String accountToken = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(accountToken)) {
            return null;
        }
        return accountToken + "_usb";
    }
}

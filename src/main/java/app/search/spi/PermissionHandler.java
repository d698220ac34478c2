/*
 * Contract for checking a permission, requesting it with success and failure callbacks, and
 * forwarding the result.
 */
package app.search.spi;

import android.content.Context;

public interface PermissionHandler {
    boolean checkPermission(Context context);
    void requestPermission(Context context, int requestCode, Runnable success, Runnable failed);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

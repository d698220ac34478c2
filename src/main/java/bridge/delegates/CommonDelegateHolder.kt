/*
 * Holds the shared CloudDriveHost; the default object throws NotImplementedError from all four
 * methods until DelegateInitializer.initialize assigns a real host, so that must run before any
 * call.
 */
package bridge.delegates

import android.webkit.ValueCallback

/**
 * Common delegate holder
 */
object CommonDelegateHolder {

    /*
     * placeholder until DelegateInitializer installs the real delegate
     */
    var delegate: CloudDriveHost = object : CloudDriveHost {
        // Each stub throws instead of returning a default, so a call made too early fails at once
        // rather than passing on an empty result.
        override fun processUrl(url: String?): String {
            throw NotImplementedError("init common delegate first.")
        }

        override fun requestGalleryPermission(
            permissionCallback: ValueCallback<Boolean>,
            shouldSave: Boolean,
            name: String?
        ) {
            throw NotImplementedError("init common delegate first.")
        }

        override fun getCloudCookie(timeInSeconds: String, showInMillis: Boolean): String {
            throw NotImplementedError("init common delegate first.")
        }

        override fun saveToCloudDrive(eventId: String?, action: String?, message: String?, isSystemEvent: Boolean?) {
            throw NotImplementedError("init common delegate first.")
        }
    }
}

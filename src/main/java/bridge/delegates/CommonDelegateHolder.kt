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
        // Every method of this placeholder throws NotImplementedError until
        // DelegateInitializer.initialize replaces it.
        override fun fetch(url: String?): String {
            throw NotImplementedError("init common delegate first.")
        }

        // Throws rather than invoking the callback, so permissionCallback is never answered before
        // initialization.
        override fun requestPermission(
            permissionCallback: ValueCallback<Boolean>,
            shouldSave: Boolean,
            name: String?
        ) {
            throw NotImplementedError("init common delegate first.")
        }

        override fun formatTime(timeInSeconds: String, showInMillis: Boolean): String {
            throw NotImplementedError("init common delegate first.")
        }

        // Even reporting throws here, so events sent before initialization are not silently
        // dropped.
        override fun report(eventId: String?, action: String?, message: String?, isSystemEvent: Boolean?) {
            throw NotImplementedError("init common delegate first.")
        }
    }
}

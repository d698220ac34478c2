/*
 * Adds and reads suppressed exceptions. It uses Throwable's built-in suppression when the device's
 * API level is KitKat or later, or cannot be determined, and otherwise defers to
 * SuppressionHelper.
 */
package util.exception

import android.os.Build
import app.throwable.SuppressionHelper

open class SuppressAwareStrategy : SuppressionHelper() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // A null level counts as modern: for example, 18 goes to super and 19 calls addSuppressed
        // directly.
        if (SdkVersion.sdkInt == null || SdkVersion.sdkInt!! >= Build.VERSION_CODES.KITKAT) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    override fun getSuppressed(exception: Throwable): List<Throwable> {
        return if (SdkVersion.sdkInt == null || SdkVersion.sdkInt!! >= Build.VERSION_CODES.KITKAT) {
            exception.suppressed.asList()
        } else {
            super.getSuppressed(exception)
        }
    }

    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = run {
            try {
                val versionCls = Class.forName("android.os.Build\$VERSION")
                val fld = versionCls.getField("SDK_INT")
                fld.get(null) as? Int
            } catch (th: Throwable) {
                null
            }
                ?.let { version -> if (version > 0) version else null }
        }
    }
}

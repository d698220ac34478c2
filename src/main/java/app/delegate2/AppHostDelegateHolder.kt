package app.delegate2

import android.app.Activity
import android.webkit.ValueCallback
import com.alrivik.chat.upload.PickOriginResult
import org.json.JSONObject

/**
 * Single mutable host slot shared across the process; the last assignment wins for all callers.
 */
object AppHostDelegateHolder {

    var delegate: WebViewHost = object : WebViewHost{
        // Even the readiness check throws until a host is installed, so callers cannot use it to
        // detect setup.
        override fun isReady(): Boolean {
            throw NotImplementedError("init app host delegate first.")
        }

        // The callback is never invoked here; a caller waiting on it would hang if the exception
        // were swallowed.
        override fun pickFile(isVideo: Int, multiple: Boolean, pickedCallback: ValueCallback<PickOriginResult>) {
            throw NotImplementedError("init app host delegate first.")
        }

        override fun getCookie(key: String, defaultValue: String?): String? {
            throw NotImplementedError("init app host delegate first.")
        }

        override fun getActivityClass(): Class<out Activity> {
            throw NotImplementedError("init app host delegate first.")
        }

        // Same as pickFile: the exception fires before pickedCallback could ever receive a result.
        override fun pickFileWithType(isVideo: Int, fileFilter: String, pickedCallback: ValueCallback<PickOriginResult>) {
            throw NotImplementedError("init app host delegate first.")
        }

        override fun canGoBack(): Boolean {
            throw NotImplementedError("init app host delegate first.")
        }

        override fun dispatchJson(params: JSONObject) {
            throw NotImplementedError("init app host delegate first.")
        }
    }
}

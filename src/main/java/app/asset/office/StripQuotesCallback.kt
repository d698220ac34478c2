/*
 * Removes every double quote from the script result, so "\"abc\"" arrives as abc, and passes null
 * through unchanged.
 */
package app.asset.office

import android.webkit.ValueCallback
import com.bririlin.kmp.base.utils.ValueCallback2

class StripQuotesCallback(private val callback: ValueCallback2<String?>) : ValueCallback<String?> {

    override fun onReceiveValue(value: String?) {
        val rawString = value as String?
        val cleanedString = rawString?.replace("\"", "")
        callback.onReceiveValue(cleanedString)
    }

}

/*
 * Callback that formats a Map.Entry as key and value joined by a colon, e.g. "a:1".
 */
package clouddrive.backup

import callback.BooleanCallback

public class EntryKeyValueFormatter : BooleanCallback {
    override fun invoke(params: Any?): Any? {
        var result = params as Map.Entry<*, *>
        var key = result.key
        var value = result.value
        return "" + key + ":" + value
    }
}

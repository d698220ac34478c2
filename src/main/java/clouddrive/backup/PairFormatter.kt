/*
 * Callback that formats a Pair as first and second joined by a colon, e.g. "a:1".
 */
package clouddrive.backup

import callback.BooleanCallback

public class PairFormatter : BooleanCallback {
    override fun invoke(params: Any?): Any? {
        var result = params as Pair<*, *>
        var first = result.first
        var second = result.second
        return "" + first + ":" + second
    }
}

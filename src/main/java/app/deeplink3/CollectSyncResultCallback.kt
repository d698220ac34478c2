/*
 * Turns a collect-sync status code and optional result into a single HttpCallback2 call: success
 * with the returned URL, or an error carrying the original request URL.
 */
package app.deeplink3

import com.uc.base.net.unet.HttpException
import com.uc.channelsdk.collectsync.CollectSyncCallback
import com.uc.channelsdk.collectsync.CollectSyncResult

class CollectSyncResultCallback(
    val callback: HttpCallback2,
    val url: String
) : CollectSyncCallback {
    /**
     * Codes 0, 1 and 2 get fixed messages; any other code is passed through, so status 7 becomes
     * HttpException(7, "Unknown error").
     */
    override fun onCollectSyncResult(r: Int, result: CollectSyncResult?) {
        when (r) {
            0 -> {
                // Status 0 still fails when the result or its url is null or empty, reusing error
                // code 2 like the parse failure.
                if (result == null || result.url.isNullOrEmpty()) {
                    callback.onError(
                        url,
                        HttpException(
                            2,
                            "Response url field is empty or missing",
                            null
                        )
                    )
                } else {
                    callback.onSuccess(result.url!!)
                }
            }

            1 -> {
                callback.onError(
                    url,
                    HttpException(
                        1,
                        "Network error",
                        null
                    )
                )
            }

            2 -> {
                callback.onError(
                    url,
                    HttpException(
                        2,
                        "Failed to parse JSON response: No value for url",
                        null
                    )
                )
            }

            else -> {
                callback.onError(
                    url,
                    HttpException(
                        r,
                        "Unknown error",
                        null
                    )
                )
            }
        }
    }
}

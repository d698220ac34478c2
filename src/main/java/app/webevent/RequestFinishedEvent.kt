/*
 * Finished-request event that pairs a URL with the network delegate's response data.
 */
package app.webevent

import com.uc.webview.export.extension.INetworkDelegate

data class RequestFinishedEvent(
    override val url: String,
    val data: INetworkDelegate.IResponseData
) : PageEvent("RequestFinished", -1)

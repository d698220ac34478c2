/*
 * Shares an image record. A coroutine on the main thread shows a loading indicator, reuses a
 * cached share response or creates one, then hides the indicator. With a valid share id it hands
 * the image URL and index to the host share delegate, and otherwise shows a toast. When the user
 * picks a platform, shareCallback forwards the choice to the delegate along with originData.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.content.Context
import android.webkit.ValueCallback
import androidx.appcompat.widget.AppCompatImageView
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.share.inter.SharePlatform
import app.host.HostProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoViewerShareBtn(context: Context) : AppCompatImageView(context) {

    companion object {
        @JvmField
        val defaultIndex = 0

        // 分享不需要重新生成ID
        private val shareCache = LinkedHashMap<String?, AIStudioShareCreateResponse>()

        private fun shareToPlatform(shareBtn: PhotoViewerShareBtn, platform: String) {
            HostProvider.getHost()?.getShareDelegate()?.onPlatformSelected(
                shareBtn.originData,
                SharePlatform.getSharePlatformByName(platform)
            )
        }
    }

    init {
        setImageDrawable(ResourceUtil.getDrawable("as_preview_share.png"))
    }

    var originData: PhotoViewJsData? = null

    /**
     * Gets the chosen platform name from the share delegate and resolves it to a SharePlatform
     * before forwarding.
     */
    private val shareCallback = ValueCallback<String> {
        shareToPlatform(this, it)
    }

    internal fun triggerShareInner(index: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            HostProvider.getHost()?.getRuntime()
                ?.show(context, "加载中")

            var shareData: AIStudioShareCreateResponse? =
                shareCache[originData?.record_id]
            // A cache hit skips the network call entirely.
            if (shareData == null) {
                shareData = AIStudioDataAPI.createShare("txt_to_image",
                    originData?.record_id, null
                )
            }
            val resultShareData = shareData?.data

            // The indicator is disposed before branching, so it closes on both success and
            // failure.
            HostProvider.getHost()?.getRuntime()?.dispose(context)

            // Only responses with a non-empty shareId are cached, so a failed creation is retried
            // on the next tap.
            if (resultShareData != null && !resultShareData.shareId.isNullOrEmpty()) {
                // 复用已经生成过的分享
                shareCache[originData?.record_id] = shareData

                // If the index is out of range or its url is null, the first image's url is used.
                // With three images and index 5, image 0 is shared.
                var url = originData?.imageList?.getOrNull(index)?.url
                if (url == null) {
                    url = originData?.imageList?.firstOrNull()?.url
                }
                val map = LinkedHashMap<String, Any>().apply {
                    put("image_index", index)
                }
                HostProvider.getHost()?.getShareDelegate()?.share(
                    resultShareData.shareTitle,
                    resultShareData.shareSubtitle,
                    url,
                    resultShareData.shareId ?: "",
                    resultShareData.creator?.authorId ?: "",
                    map,
                    shareCallback
                )
            } else {
                // A code of -1 or no connectivity gives the network message. Any other failure,
                // such as an empty shareId, gives the generic one.
                val toastText: String =
                    if (shareData?.code == -1 || !NetworkUtil.isConnected()) {
                        "网络不佳，请稍后再试"
                    } else {
                        "分享失败"
                    }
                ToastManager.getInstance().showToast(toastText, 0)
            }
        }
    }
}

/*
 * Reads the buffer tips config once, lazily, and derives from it the tips style, the delay before
 * tips show and whether the SVIP+ tip appears.
 */
package app.video.buffer

import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.cloudcms.buffer.BufferNewTipsData

object BufferTipsHelper {

    /**
     * lazy runs BufferNewTipsLoader at most once and keeps its result, even a null one.
     */
    private val tipsDataLazy: Lazy<BufferNewTipsData?> = lazy(BufferNewTipsLoader())

    private val tipsData: BufferNewTipsData?
        get() {
            return tipsDataLazy.value
        }

    fun getNewStyleTips(): BufferNewTipsData? {
        val isStyleNew = tipsData?.isStyleNew ?: false
        if (isStyleNew) {
            return tipsData
        } else {
            return null
        }
    }

    fun getShowDelayMillis(): Long {
        val isStyleNew = tipsData?.isStyleNew ?: false
        if (isStyleNew) {
            return 0
        } else {
            // Old style only; a config value that isn't a whole number falls back to 3000 ms.
            val delayStr: String = CMSService.getInstance().getParamConfig("buffer_show_save_to_cloud_delay", "3000")
            return delayStr.toLongOrNull() ?: 3000
        }
    }

    fun getSvipPlusDelayMillis(): Long {
        val thisTipsData = tipsData ?: return 4000L
        // svipPlusTipsStart counts seconds, so 4 gives 4000 ms.
        return thisTipsData.svipPlusTipsStart * 1000L
    }

    /**
     * 是否展示 SVIP+ 提示
     */
    fun shouldShowSvipPlusTips(): Boolean {
        // All four checks must pass, and a missing tips config fails them.
        if (!MemberModel.getInstance().isSuperVip) return false
        if (tipsData?.isStyleNew != true) return false
        if (tipsData?.isStyleB != true) return false
        if (tipsData?.showSvipPlusTipsEnable != true) return false
        return true
    }
}

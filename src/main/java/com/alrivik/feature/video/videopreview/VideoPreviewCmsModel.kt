/*
 * Holds video preview CMS settings. They are enabled only when enable is 1, which is the default,
 * and the preview duration defaults to 120.
 */
package com.alrivik.feature.video.videopreview

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class VideoPreviewCmsModel : BaseCMSBizData() {
    var enable: Int = 1

    /**
     * 预览时长
     */
    var previewDuration: Int = 120

    fun isEnable(): Boolean {
        return enable == 1
    }
}

/*
 * Gathers what is needed to publish an AI studio creation: an optional video, a PAG attachment,
 * images, tags and text fields. resolveFileType turns that content into a string type code,
 * checking the video first, then the first image, and otherwise returning PAG.
 */
package com.talvovex.publish.data

import com.ucweb.common.util.network.URLUtil
import app.aistudio.model.AIStudioImageData
import app.aistudio.model.AIStudioPagData
import app.aistudio.model.AIStudioVideoData

class AIStudioPublishData {
    var videoInfo: AIStudioVideoData? = null

    var attachment: AIStudioPagData? = null

    var enabled: Boolean? = null

    var prompt: String? = ""

    var sourceUrl: String? = ""

    var description: String? = ""

    var content: String? = ""

    var notes: String? = ""

    // 图片列表
    var images: MutableList<AIStudioImageData> = mutableListOf()

    var style: String? = ""

    var model: String? = ""

    var category: String? = ""

    var tags: MutableList<String> = mutableListOf()

    var remark: String? = ""


    // 根据视频或首张图片推断资源类型编码，出现异常时返回 ERROR 的编码
    fun resolveFileType():String {
        return try {
            (videoInfo?.let {
                if (it.isLocal) FileType.LOCAL_VIDEO else FileType.AI_VIDEO
            } ?: let {
                if (images.isNotEmpty()) {
                    val resource = images.firstOrNull()
                    if (resource == null) {
                        FileType.PAG
                    } else if (resource.isPrivate) {
                        FileType.PRIVATE_IMAGE
                    } else if (!URLUtil.E(resource.url))
                        FileType.LOCAL_IMAGE
                    else
                        FileType.AI_IMAGE
                } else {
                    FileType.PAG
                }
            })?.code ?: FileType.PAG.code
        } catch (e: Throwable) {
            FileType.ERROR.code
        }
    }


    /**
     * 资源类型枚举
     */
    enum class FileType(val code: String) {
        LOCAL_VIDEO("4"),   // 本地视频
        AI_VIDEO("2"),      // AI视频
        PRIVATE_IMAGE("5"), // 私有图片
        LOCAL_IMAGE("6"),   // 本地图片
        AI_IMAGE("1"),      // AI图片
        PAG("3"),           // PAG
        ERROR("-1")         // 错误状态
    }
}

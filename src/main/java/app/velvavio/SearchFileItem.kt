/*
 * Holds the upload state of one file in the search bar's upload component. Path, locality, size,
 * format and title are fixed at creation. Mutable fields track upload index and status, the remote
 * storage key and response, errors, selection, and preview or download locations. The photo and
 * document subclasses shown add only a toString.
 */
package app.velvavio

import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.feature.searchpage.model.fileupload.SearchFileUploadListener

/**
 * 搜索栏里文件上传组件内，文件信息上传状态管理数据
 */
abstract class SearchFileItem(
    var filePath: String,
    val isLocal: Boolean,
    val fileSize: Long,
    val format: String?,
    val title: String?
) {
    var uploadIndex: Int = 0
        set(uploadIndex) {
            field = uploadIndex
        }

    var uploadStatus: Int = 0

    var displayName: String = ""

    var iconName: String = ""

    var ossKey: String = ""

    var ossResponse: AIOssCallbackResponse? = null

    var errorCode: Int = 0

    var uploadHint: String = ""

    var isSelected: Boolean = false

    var jumpData: MellaZoJumpData? = null

    var sourceTag: String? = null

    /** The search keyword the item was built for. */
    var keyword: String? = null

    var downloadUrl: String = ""

    var previewUrl: String = ""

    var previewPath: String = ""
    var errorMessage: String? = null
    var isCancelled: Boolean = false

    var isRetryable: Boolean = false

    /** Tags of a reference image handed to the AI video panel (biz, source, where it came from, extra). */
    var bizType: String = ""

    var sourceType: String = ""

    var referFrom: String = ""

    var extraInfo: String = ""

    /**报错文本展示*/
    fun getErrorCodeText(): String {
        // Maps errorCode to display text: for example, errorCode 2 gives "-10005", while 0 or any
        // unlisted code gives "0".
        return when (errorCode) {
            1 -> "-10002"
            2 -> "-10005"
            3 -> "-10006"
            else -> "0"
        }
    }

    /**
     * Starts null, so it stays distinct from both true and false until a result is set.
     */
    var uploadSuccess: Boolean? = null
        set(uploadSuccess) {
            field = uploadSuccess
        }

    var isDuplicate: Boolean? = null
        set(duplicate) {
            field = duplicate
        }

    var uploadTask: SearchFileUploadListener? = null
        set(task) {
            field = task
        }

    /**
     * Checks for -1, while uploadIndex starts at 0, so a fresh item does not count as unset.
     */
    val isUploadIndexUnset: Boolean
        get() = uploadIndex == -1

    val isErrorCodeNone: Boolean
        get() = errorCode == 0
}

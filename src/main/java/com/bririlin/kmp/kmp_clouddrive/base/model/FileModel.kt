/*
 * FileModel is the serializable file record: @SerialName maps the snake_case wire keys onto
 * camelCase properties, and every field except profileTag is nullable and defaults to null, so
 * absent keys decode without error. Its helpers derive values from those fields: a smart-tag flag,
 * an id string, a string map of file stats, and a portrait check that takes rotation into account.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model

import com.bririlin.kmp.kmp_clouddrive.video.model.response.ProfileTag
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.config2.ServiceLazyHolder

@Serializable
data class FileModel(
    val fid: String? = null,
    //文件归属夹文件夹ID
    @SerialName("pdir_fid")
    val pFid: String? = null,
    @SerialName("file_name")
    val fileName: String? = null,
    @SerialName("file_name_hl")
    val fileNameHl: String? = null,
    @SerialName("file_name_hl_start")
    val fileNameHlStart: Int? = null,
    @SerialName("file_name_hl_end")
    val fileNameHlEnd: Int? = null,
    val md5: String? = null,
    val thumbnail: String? = null,
    @SerialName("preview_url")
    val previewUrl: String? = null,
    @SerialName("big_thumbnail")
    val bigThumbnail: String? = null,
    val category: Int? = null,
    @SerialName("file_type")
    val fileType: Int? = null,
    @SerialName("audit_status")
    val auditStatus: Int? = null,
    val status: Int? = null,
    val size: Long? = null,
    @SerialName("video_width")
    val videoWidth: Int? = null,
    @SerialName("video_height")
    val videoHeight: Int? = null,
    //90,270 竖屏
    @SerialName("video_rotate")
    val videoRotate: Int? = null,
    @SerialName("format_type")
    val formatType: String? = null,
    @SerialName("created_at")
    val createdAt: Long? = null,
    @SerialName("updated_at")
    val updatedAt: Long? = null,
    @SerialName("task_updated_at")
    val taskUpdatedAt: Long? = null,
    @SerialName("file_source")
    val fileSource: String? = null,
    @SerialName("name_space")
    val nameSpace: Int? = null,
    @SerialName("event_extra")
    val eventExtra: EventExtra? = null,
    @SerialName("last_play_info")
    val lastPlayInfo: LastPlayInfo? = null,
    val duration: Long? = null,
    @SerialName("l_shot_at")
    val lShotAt: Long? = null,
    @SerialName("file_struct")
    val fileStruct: FileStruct? = null,
    @SerialName("cover_face_boundary")
    val coverFaceBoundary: List<List<Double>>? = null,
    @SerialName("ios_extra")
    val iosExtra: IOSExtra? = null,
    //智能标签
    @SerialName("profile_tags")
    val profileTag: List<ProfileTag> = emptyList(),
    val referer: String? = null,
    @SerialName("video_max_resolution")
    val videoMaxResolution: String? = null,
) : Shareable {
    fun getHasSmartTag(): Boolean {
        return profileTag.isNotEmpty()
    }

    // Nulls are interpolated as the text "null", so fid "a1" with no name gives "a1-null".
    val uniqueId: String
        get() = "$fid-$fileName"

    fun fileStat(): MutableMap<String, String?> {
        // toString() on a null number yields the text "null" rather than null. The format is
        // whatever follows the last dot: "a.tar.gz" gives "gz", and a name with no dot is returned
        // whole. file_struct is encoded by the primary store's encodeToString, or falls back to ""
        // when absent.
        return mutableMapOf(
            "file_id" to this.fid,
            "title" to this.fileName,
            "category" to this.category.toString(),
            "file_type" to this.fileType.toString(),
            "size" to this.size.toString(),
            "format" to this.fileName?.split(".")?.lastOrNull(),
            "format_type" to this.formatType,
            "file_source" to this.fileSource,
            "duration" to this.duration.toString(),
            "file_struct" to (this.fileStruct?.let { ServiceLazyHolder.getPrimaryStore().encodeToString(FileStruct.serializer(), it) } ?: "")
        )
    }

    /**
     * 判断是否是竖屏
     */
    fun isVerticalVideo(): Boolean {
        // With a 90 or 270 rotation the stored width and height are swapped relative to how the
        // video is displayed, so width > height means portrait. For example, 1920x1080 rotated 90
        // returns true.
        if (videoRotate == 90 || videoRotate == 270) {
            if (videoWidth == null || videoHeight == null) {
                return false
            }
            return if (videoWidth > videoHeight) {
                true
            } else {
                false
            }
        }

        // Unrotated, portrait simply means taller than wide, so 1080x1920 is true and a square
        // frame is false.
        if ((videoWidth != null) && (videoHeight != null)) {
            return (videoHeight > videoWidth)
        }
        // Missing dimensions are treated as not vertical.
        return false
    }
}

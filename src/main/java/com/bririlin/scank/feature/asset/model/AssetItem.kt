/*
 * Holds one serializable asset record whose constructor properties and non-transient body fields
 * round-trip through JSON, while @Transient fields hold in-memory state only. Nullable numeric
 * properties are paired with nn getters that turn null into zero. The ext string is parsed as a
 * JSON object on every read to pull out detailId and localFid. The file type and category decide
 * which office-document group the asset belongs to.
 */
package com.bririlin.scank.feature.asset.model

import jsonutil.appJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable
open class AssetItem @JvmOverloads constructor(
    var businessExt: String? = null,
    var category: Int? = null,
    var clientSource: Int? = null,
    var commonIndex: List<String>? = null,
    var createdTime: Long? = 0L,
    var detailUrl: String? = null,
    var exportAssets: ExportAssets? = null,
    var exportStatus: Int? = null,
    var ext: String? = null,
    var fid: String? = null,
    var fileName: String? = null,
    var fileSize: Long? = null,
    var fileType: String? = null,
    var lastSubDoc: AssetDocItem? = null,
    var docList: List<AssetDocItem>? = null,
    var lcreatedTime: Long? = 0L,
    var lupdatedTime: Long? = 0,
    var lviewTime: Long? = 0,
    var order: Int? = null,
    private var originPic: OriginPic? = null,
    var parentId: String? = null,
    var previewPngUrl: String? = null,
    var previewUrl: String? = null,
    var relatedBusiness: String? = null,
    var riskType: Int? = null,
    var source: String? = null,
    var sources: List<String>? = null,
    var status: Int? = null,
    var subFileCnt: Int? = 0,
    var subPicList: List<AssetItem>? = null,
    var tags: List<String>? = null,
    var taskId: String? = null,
    var thumbnailPngUrl: String? = null,
    var thumbnailUrl: String? = null,
    var updatedTime: Long? = 0,
    var uploadSource: List<String>? = null,
    var usages: List<String>? = null,
    var viewTime: Long? = 0,
    var docUrl: List<String>? = null,
    var tabSource: String? = null,
    var convertType: String? = null,
    var picAssetsFid: String? = null,
) {
    // localFid, originPath, detailPath and uploadState have no @Transient, so they are encoded and
    // decoded together with the constructor properties.
    var localFid: String? = null

    // Transient fields are skipped on encoding and take their initializer values again on
    // decoding, so they do not survive a JSON round trip.
    @Transient
    var localParentId: String? = null

    @Transient
    var thumbnailPicId: String? = null  // 图片缩略图

    @Transient
    var mainNotifyStatus = 0

    @Transient
    var mark: Int? = 0

    @Transient
    var rotation: Int? = 0

    var originPath: String? = null

    var detailPath: String? = null

    @Transient
    private var updateTag: String? = null

    // uploadState is a string flag that starts as "0", not a number.
    var uploadState: String? = "0"

    @Transient
    var isWholeUpload = true

    // Returns "" when no tag was set, so callers never see null.
    fun getUpdateTag(): String = updateTag ?: ""

    fun setUpdateTag(updateTag: String?) {
        this.updateTag = updateTag
    }

    // When no OriginPic is stored, a new one is returned on each call and not kept, so edits to it
    // are lost unless passed to setOriginPic.
    fun getOriginPic(): OriginPic = originPic ?: OriginPic()

    fun setOriginPic(originPic: OriginPic?) {
        this.originPic = originPic
    }

    // ext holds a JSON object; any parse or lookup failure falls back to fid
    val detailPicId: String?
        get() {
            return try {
                val json = ext?.let { appJson().decodeFromString(JsonObject.serializer(), it) }
                // A null ext returns fid without parsing, and a missing key makes the cast fail
                // and ends in the catch. For example, ext {"detailId":"a1"} gives "a1".
                if (json != null) (json["detailId"] as JsonPrimitive).content else fid
            } catch (e: Exception) {
                fid
            }
        }

    val extLocalFid: String?
        get() {
            return try {
                val json = ext?.let { appJson().decodeFromString(JsonObject.serializer(), it) }
                // Parses ext the same way as detailPicId, but returns null rather than fid when
                // ext is null, the JSON is bad or localFid is absent.
                if (json != null) (json["localFid"] as JsonPrimitive).content else null
            } catch (e: Exception) {
                null
            }
        }

    // Each nn getter returns the stored value, or zero when it is null.
    val nnCategory: Int
        get() = category ?: 0

    val nnCreatedTime: Long
        get() = createdTime ?: 0

    val nnExportStatus: Int
        get() = exportStatus ?: 0

    val nnFileSize: Long
        get() = fileSize ?: 0

    val nnLCreateTime: Long
        get() = lcreatedTime ?: 0

    val nnLUpdatedTime: Long
        get() = lupdatedTime ?: 0

    val nnLViewTime: Long
        get() = lviewTime ?: 0

    val nnOrder: Int
        get() = order ?: 0

    val nnRiskType: Int
        get() = riskType ?: 0

    val nnStatus: Int
        get() = status ?: 0

    val nnSubFileCnt: Int
        get() = subFileCnt ?: 0

    val nnUpdatedTime: Long
        get() = updatedTime ?: 0

    val nnViewTime: Long
        get() = viewTime ?: 0

    fun isOfficeExcel(): Boolean {
        // Matching is exact and case-sensitive, so "XLSX" or a null fileType gives false.
        return fileType in listOf("xlsx", "xls", "xlt", "xltx", "xlsb", "xlsm", "xltm")
    }

    fun isOfficeItem(): Boolean {
        // Only category 4 counts, so a "pdf" file with another category returns false.
        return category == 4 && (isOfficePdf() || isOfficeWord() || isOfficeExcel() || isOfficePpt())
    }

    fun isOfficeWord(): Boolean {
        return fileType in listOf("docx", "doc", "dot", "docm", "dotm", "dotx")
    }

    fun isOfficePdf(): Boolean {
        return fileType == "pdf"
    }

    fun isOfficePpt(): Boolean {
        return fileType in listOf("ppt", "pptx", "pps", "ppsx", "pptm", "potm", "ppsm")
    }
}

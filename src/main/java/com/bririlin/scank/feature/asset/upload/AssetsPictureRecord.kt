/*
 * Describes one picture to upload as an origin image and a result image, each with a local path, a
 * remote URL, a generated name and a fid. Fields marked @Transient stay out of the serialized
 * form, so local paths, copy flags, ids, upload state and the raw extJson map are local only. The
 * with/set methods change this same instance and return it, so calls can be chained. The ext
 * getter turns extJson into a JSON string; init seeds extJson with the three ids, and addExtJson
 * merges in more entries.
 */
package com.bririlin.scank.feature.asset.upload

import app.config2.toJsonString
import network.RequestIdGenerator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class AssetsPictureRecord {

    /**
     * Each instance gets its own generated id, which init also stores in extJson under localFid.
     */
    @Transient
    var id = RequestIdGenerator.generateId()
    fun withLocalParentId(localParentId: String?): AssetsPictureRecord {
        this.localParentId = localParentId
        return this
    }
    fun withUploadState(uploadState: String): AssetsPictureRecord {
        this.uploadState = uploadState
        return this
    }
    fun setIsOriginPathCopy(originPathCopy: Boolean): AssetsPictureRecord {
        isOriginPathCopy = originPathCopy
        return this
    }
    fun setIsResultPathCopy(resultPathCopy: Boolean): AssetsPictureRecord {
        isResultPathCopy = resultPathCopy
        return this
    }
    @Transient
    var uploadState = "2"

    /**
     * 增加一下扩展数据
     */
    @Transient
    private val extJson = mutableMapOf<String, Any?>()

    /**
     * A null map is ignored; matching keys overwrite existing entries, including the three that
     * init seeds.
     */
    fun addExtJson(extMap: Map<String, Any?>?) {
        extMap?.let { extJson.putAll(it) }
    }

    /**
     * 图片原图id
     */
    @Transient
    val originId = RequestIdGenerator.generateId()

    /**
     * 图片结果图id
     */
    @Transient
    val detailId = RequestIdGenerator.generateId()

    /**
     * The origin URL is serialized as secondUrl, while the result URL below is serialized as url.
     */
    @SerialName("secondUrl")
    var originUrl: String? = null

    @Transient
    var originPath: String? = null

    @Transient
    var isOriginPathCopy = false

    @SerialName("url")
    var resultUrl: String? = null

    @Transient
    var resultPath: String? = null

    @Transient
    var isResultPathCopy = false

    @Transient
    var localParentId: String? = null

    /**
     * The first read of a null name assigns a generated name ending in .jpg, so setting it to null
     * only lasts until the next read.
     */
    var name: String? = null
        get() {
            if (field == null) {
                field = RequestIdGenerator.generateId() + ".jpg"
            }
            return field
        }

    var secondName: String? = null
        get() {
            if (field == null) {
                field = RequestIdGenerator.generateId() + ".jpg"
            }
            return field
        }

    /**
     * An empty string is stored as null, so a read returns either null or a non-empty fid.
     */
    var fid: String? = null
        set(value) {
            field = if (value.isNullOrEmpty()) null else value
        }

    var secondFid: String? = null
        set(value) {
            field = if (value.isNullOrEmpty()) null else value
        }

    @Transient
    var originPathCopy: String? = null

    @Transient
    var resultPathCopy: String? = null

    var order = 0

    var cookie: String? = null

    var secondCookie: String? = null

    /**
     * Each read rebuilds the value from extJson, so later addExtJson calls show up; an empty JSON
     * string is returned as null.
     */
    var ext: String? = null
        get() {
            field = extJson.toJsonString()
            if (field.isNullOrEmpty()) field = null
            return field
        }
        private set

    /**
     * 是否已经上传了
     */
    @Transient
    var isUploaded = false

    /**
     * This block comes after every property initializer, so extJson exists and originId, detailId
     * and id already hold generated values when it runs.
     */
    init {
        extJson["originId"] = originId
        extJson["detailId"] = detailId
        extJson["localFid"] = id
    }
}

/*
 * Holds one asset upload request: the serialized fields form the request body, and the @Transient
 * fields only track the task on the client (callbacks, state, ids). Several getters normalize on
 * read: a blank parent id reads as "0", a blank product becomes "assets_scan", a blank file name
 * is generated once, and ext and businessExt are rebuilt from their private maps. The init block
 * creates a sessionId and puts the local fid into the business map. Finish listeners are notified
 * in the order they were added and stay registered until removeAllFinishListener is called.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.kmp.base.utils.EventReporter
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.request.RequestCallBack
import app.config2.ServiceLazyHolder
import jsonutil.parseToMap
import app.config2.toJsonString
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import app.network2.DateFormatter
import network.RequestIdGenerator
import app.network2.UrlHelper

/**
 * 资产上传请求对象
 *
 */
@Serializable
open class AssetIncreaseTaskRecord(
    /**
     *产品标识，为空时取 assets_scan
     */
    @SerialName("product")
    private var productField: String?
) {
    /**
     *父ID，指文件或归档上一级的id，根节点的父ID为系统保留值0。
     */
    var parentId: String? = null
        get() {
            // Null and "" both read as "0", but the stored field is left as it was.
            return if (field.isNullOrEmpty()) {
                "0"
            } else {
                field
            }
        }

    /**
     *上传的资产列表id
     */
    var assetsFid: String? = null

    /**
     *客户端来源
     */
    var clientSource: Int = 4

    /**
     *来源文件夹路径
     */
    var parentPath: String? = null

    /**
     *云盘文件ID
     */
    @SerialName("fid")
    private var fileIdField: String? = null

    /**
     *上传文件名，为空时按日期生成；
     *设置时文件名不会包含规定过滤字符
     */
    var fileName: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // The generated name is written back to the field, so later reads return the same
                // name. The name is the prefix plus the current date as eight digits (yyyyMMdd).
                field =
                    "扫描件_" + DateFormatter().formatDate(
                        "yyyyMMdd",
                        System.currentTimeMillis()
                    )
            }
            return field
        }
        set(fileName) {
            try {
                // Every character in the class is removed, and a null input stays null. For
                // example, "a/b c" becomes "abc".
                field = fileName?.let {
                    "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？\"]".toRegex()
                        .replace(it, "")
                }
            } catch (e: Exception) {
                // If the regex fails, the name is stored without filtering.
                field = fileName
            }
        }

    /**
     *上传资产item
     */
    var picList: List<AssetsPictureRecord>? = null

    @SerialName("preCreate")
    var isPreCreate: Boolean = false

    /**
     *用来自定义扩展字段，类型为：jsonString
     */
    @SerialName("ext")
    var ext: String? = null
        get() {
            // The JSON is rebuilt from extJson on every read, so entries from addExtJson override
            // any earlier value; the values are sent as they were added, without URL-decoding.
            if (extJson.isNotEmpty()) {
                field = extJson.toJsonString()
            }
            // When extJson is empty, a value set earlier is kept, but "" is turned into null.
            if (field.isNullOrEmpty()) field = null
            return field
        }
        private set

    /**
     *业务扩展参数
     */
    @SerialName("businessExt")
    var businessExt: String? = null
        get() {
            if (businessExtJson.isNotEmpty()) {
                // This runs on every read, because init always puts "localFid" into
                // businessExtJson and no entry is ever removed. Unlike ext, the JSON here is
                // URL-decoded.
                field = UrlHelper.decodeUrl(businessExtJson.toJsonString())
            }
            if (field.isNullOrEmpty()) field = null
            return field
        }
        private set

    /**
     *资产标签
     */
    @SerialName("tags")
    private var tagsField: String? = null

    /**
     *资产字段来源
     */
    var uploadSource: String? = null

    /**
     *资产用途
     */
    @SerialName("usage")
    private var usageField: String? = null

    /**
     *会话id，创建时生成
     */
    @Transient
    lateinit var sessionId: String

    @Transient var taskId: String? = null

    @Transient var isReUploadTask: Boolean = false//是否是重传的任务
    @Transient var isSupplyPic: Boolean = false//当前的任务是否是 补充

    @Transient var uploadCallBack: RequestCallBack<AssetItem>? = null

    @Transient private val finishListeners: MutableList<EventReporter> = ArrayList()

    @Transient var progressData: ValueCallback2<ProgressData>? = null

    @Transient var localAssetSaveCallBack: ValueCallback2<String>? = null

    @Transient var uploadState: String = "2"

    @Transient private var localId: String = RequestIdGenerator.generate()
    @Transient var isUploading: Boolean = true

    /**
     * 不要直接设置  用addExtJson方法进行添加
     */
    @Transient private val extJson: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * 不要直接设置  用addBusinessExtJson方法进行添加
     */
    @Transient private val businessExtJson: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * Initializers run in source order, so this block must stay after localId and businessExtJson.
     * Otherwise getLocalFid() and the map would not be ready yet.
     */
    init {
        this.sessionId = RequestIdGenerator.generate()
        // The value is captured once. A later setLocalFid does not change this entry.
        businessExtJson["localFid"] = getLocalFid()
    }

    fun getFileId(): String? {
        return fileIdField
    }

    fun setFileId(fid: String?) {
        // An empty id is ignored, while null clears the stored id.
        if (fid != null && fid.isEmpty()) {
            return
        }
        this.fileIdField = fid
    }

    fun addExtJson(json: Map<String, Any?>) {
        if (json.isNotEmpty()) extJson.putAll(json)
    }

    fun addExtJson(ext: String?) {
        if (ext.isNullOrEmpty()) return
        try {
            // If the string cannot be parsed, the error is swallowed and earlier entries are kept.
            val map: Map<String, Any> = parseToMap(ext)
            this.extJson.putAll(map.toMap())
        } catch (_: Exception) {
        }
    }

    fun addBusinessExtJson(json: Map<String, Any?>) {
        if (json.isNotEmpty()) businessExtJson.putAll(json)
    }

    fun getTags(): String? {
        return tagsField
    }

    fun setTags(tags: String?) {
        // An empty string clears the tags, unlike setUsage, which ignores it.
        this.tagsField = if (tags.isNullOrEmpty()) null else tags
    }

    fun getUsage(): String? {
        return usageField
    }

    fun setUsage(usage: String?) {
        // Null or empty input is ignored, so usage cannot be cleared once it is set.
        if (usage.isNullOrEmpty()) return

        usageField = usage
    }

    fun getLocalFid(): String {
        return localId
    }

    fun setLocalFid(localFid: String?) {
        // Only null is rejected, so an empty string is accepted.
        if (localFid == null) return
        this.localId = localFid
    }

    fun getProduct(): String {
        if (productField.isNullOrEmpty()) {
            // The default is stored in the field, so later reads see "assets_scan" without hitting
            // this branch again.
            productField = "assets_scan"
        }
        return productField!!
    }

    fun setProduct(product: String?) {
        this.productField = product
    }

    /**
     * Returns this so the setters can be chained.
     */
    fun setUploadState(uploadState: String): AssetIncreaseTaskRecord {
        this.uploadState = uploadState
        return this
    }

    fun setUploading(uploading: Boolean): AssetIncreaseTaskRecord {
        isUploading = uploading
        return this
    }

    fun addFinishListener(listener: EventReporter) {
        finishListeners.add(listener)
    }

    fun convertListToTags(tagList: List<String>?) {
        if (tagList.isNullOrEmpty()) {
            tagsField = null
            return
        }
        val builder = StringBuilder()
        // A comma goes between items but not after the last one, so ["a","b"] becomes "a,b".
        for ((index, tag) in tagList.withIndex()) {
            builder.append(tag)
            if (index != tagList.size - 1) builder.append(",")
        }
        tagsField = builder.toString()
    }


    @Suppress("UNCHECKED_CAST")
    fun convertTagsJson(): String? {
        val tags = this.tagsField
        if (tags.isNullOrEmpty()) return null
        // Empty items at the end are dropped, but empty items in the middle are kept. "a,b," gives
        // ["a","b"], while "," gives nothing, so the method returns null.
        val tagsArr = tags.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        if (tagsArr.isEmpty()) return null
        val tagsList = tagsArr.toList()
        return ServiceLazyHolder.getPrimaryStore().encodeToString(ListSerializer(String.serializer()), tagsList)
    }

    fun notifyFinishListener(data: Map<String, Any?>) {
        for (listener in finishListeners) {
            // A listener added twice is called twice.
            listener.report(data)
        }
    }


    fun removeAllFinishListener() {
        finishListeners.clear()
    }
}

/*
 * Maps the AI tool history reply with fastjson: a code and msg, plus data holding next_Offset and
 * a list of HistoryItem. Each HistoryItem has a query, a creation time, resources and a BizInfo
 * whose biz_id, ai_type and ext_info identify the record. Derived properties on HistoryItem pick
 * out the first file resource and turn image resources into SearchFileHistoryItem objects. @Keep
 * stops code shrinking from removing or renaming these classes, which the JSON mapping depends on.
 */
package com.alrivik.feature.bookmarkhis.history.aitool.request

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem

/**
 * aitool的历史响应beean类
 */
@Keep
class AiToolHistoryResponseBean {
    @JSONField(name = "code")
    var code = 0L

    @JSONField(name = "msg")
    var msg: String? = null

    @JSONField(name = "data")
    var data: Data? = null


    @Keep
    class Data {
        /**
         * The key is mapped exactly as written, with the capital O. nextOffset stays 0 when the
         * key is absent.
         */
        @JSONField(name = "next_Offset")
        var nextOffset: Long = 0

        @JSONField(name = "items")
        var items: List<HistoryItem>? = null
    }


    @Keep
    class HistoryItem {

        @JSONField(name = "query")
        var query: String? = null

        /**
         * Stays 0 when the reply has no gmt_create.
         */
        @JSONField(name = "gmt_create")
        var gmtCreate: Long = 0

        /**
         * 是否被选中
         */
        var selected = false

        @JSONField(name = "mobile_redirect_url")
        var redirectUrl: String? = null

        @JSONField(name = "resources")
        var resources: List<Resource>? = null

        @JSONField(name = "biz_info")
        var bizInfo: BizInfo? = null

        /**
         * Returns the selected flag, which has no JSONField mapping and is meant for local
         * selection state.
         */
        fun isSelected(): Boolean = selected

        /**
         * Returns the first resource whose resourceType equals "file". It returns null when
         * resources is null or nothing matches, and a null resourceType never matches.
         */
        val fileResource: Resource?
            get() {
                if (resources == null) return null
                var resource: Resource? = null
                for (resourceTemp in resources!!) {
                    if (resourceTemp?.resourceType.equals("file")) {
                        resource = resourceTemp
                        break
                    }
                }
                return resource
            }

        /**
         * Keeps only resources of type "img" and passes each one's url twice, two empty strings,
         * and width divided by height. For example, 300 by 200 gives 1.5, and any zero or negative
         * side gives 1.0, which avoids dividing by zero.
         */
        val imgList: List<SearchFileHistoryItem>
            get() {
                if (resources == null) return emptyList()
                val list = resources!!.filter {
                    it?.resourceType.equals("img")
                }
                return list.map {
                    SearchFileHistoryItem(
                        it.url,
                        "",
                        it.url,
                        "",
                        (if (it.height <= 0 || it.width <= 0) 1.0f
                        else (it.width.toFloat() / it.height.toFloat()))
                    )
                }
            }
    }

    @Keep
    class Resource {

        @JSONField(name = "resource_id")
        var resourceId: String? = null

        @JSONField(name = "resource_type")
        var resourceType: String? = null

        @JSONField(name = "url")
        var url: String? = null

        @JSONField(name = "height")
        var height = 0

        @JSONField(name = "width")
        var width = 0

        @JSONField(name = "file_name")
        var fileName: String? = null

        @JSONField(name = "format")
        var format: String? = null

        @JSONField(name = "thumbnail_url")
        var thumbnailUrl: String? = null

        @JSONField(name = "audit_status")
        var auditStatus: String? = null

        /**
         * Defaults to 0 when the reply has no display_priority.
         */
        @JSONField(name = "display_priority")
        var displayPriority = 0
    }

    /**
     * 一些额外内嵌的数据信息
     */
    @Keep
    class BizInfo {
        @JSONField(name = "biz_id")
        var bizId: String? = null

        @JSONField(name = "ai_type")
        var aiType: String? = null

        /**
         * Kept as a loose map because its contents are not fixed here.
         */
        @JSONField(name = "ext_info")
        var extInfo: Map<String, Any>? = null
    }
}

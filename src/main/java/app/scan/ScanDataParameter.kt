/*
 * Mutable bag of scan-result fields handed through hub events. ScanDataList reads only filter, as
 * the cache id, and query, as the URL.
 */
package app.scan

import android.util.Pair
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.google.common.util.concurrent.ListenableFuture

/** 扫描数据参数：用于扫描结果数据参数传递 */
data class ScanDataParameter constructor(private val from: String?) {
    /**
     * Leaves from null.
     */
    constructor() : this(null)
    var items: List<String?>? = null
    var cropRect: FloatArray? = null
    var filter: String? = null
    var query: String? = null
    var editData: TranslateArgs? = null
    var target: String? = null
    var pendingResult: ListenableFuture<Pair<String, String>>? = null
    var selected: Boolean = false

    // 传入值不保存
    fun setPlaceholder(placeholder: String?) {}
}

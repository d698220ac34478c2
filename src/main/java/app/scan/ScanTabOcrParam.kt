/*
 * Carries the arguments for one scan-tab OCR call as a data class whose toString writes every
 * field, showing both rectangle arrays by their elements.
 */
package app.scan

import com.alrivik.feature.study.edit.result.data.TranslateArgs

data class ScanTabOcrParam(
    var rect: FloatArray?,
    var detectRect: FloatArray?,
    val imgUrl: String?,
    val cacheId: String?,
    val index: Int,
    val biz: String?,
    val size: Int,
    val edited: Boolean,
    var filterList: List<String>?,
    var filterConfigs: String?,
    val translateArgs: TranslateArgs?,
    val source: String?,
    val entry: String?
){
    /**
     * A generated toString would print each FloatArray as type and hash; contentToString lists the
     * values instead, and gives "null" for a null array.
     */
    override fun toString(): String {
        return "ScanTabOcrParam(rect=${rect.contentToString()}, detectRect=${detectRect.contentToString()}, imgUrl=$imgUrl, cacheId=$cacheId, index=$index, biz=$biz, size=$size, edited=$edited, filterList=$filterList, filterConfigs=$filterConfigs, translateArgs=$translateArgs, source=$source, entry=$entry)"
    }
}

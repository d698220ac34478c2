/*
 * Shared statistics state for the result flow, read and reset by the result window. It holds query
 * parameters, stat type, page name, photo id, a start flag and the page record. Photo id changes
 * are mirrored into MellaZoPhotoViewerHelper.
 */
package mellazo.result

import app.stat4.PageRecord
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.photoviewer.MellaZoPhotoViewerHelper

object MellaZoStatState {
    /** This object, as callers name it. */
    @JvmField
    val instance: MellaZoStatState = this

    // 外链参数
    var queryParams: MellaZoUrlQueryParams? = null
        /**
         * These JvmName renames keep the property accessors from clashing on the JVM with the
         * explicit getQueryParams and setQueryParams functions below.
         */
        @JvmName("queryParamsValue") get
        @JvmName("assignQueryParams") private set

    var statType: String = "metrix"
        private set

    var pageName: String? = null
    /** Setting it mirrors it into the photo viewer helper, as setPhotoId does. */
    var photoId: String? = null
        @JvmName("photoIdValue") get
        @JvmName("assignPhotoId") set(value) {
            field = value
            MellaZoPhotoViewerHelper.setCurrentPhotoId(value)
        }

    var isStarted: Boolean = false
    var pageInfo: PageRecord? = null

    /**
     * Every field except pageInfo goes back to its default.
     */
    fun reset() {
        queryParams = null
        statType = "metrix"
        pageName = null
        photoId = null
        isStarted = false
        MellaZoPhotoViewerHelper.setCurrentPhotoId(null)
    }

    fun getQueryParams(): MellaZoUrlQueryParams? {
        return queryParams
    }

    fun getPhotoId(): String? {
        return photoId
    }

    /**
     * A new mutable map is built on each call, with fp_from null when no query parameters are set.
     */
    fun getStatParams(): MutableMap<String, String?> {
        return mapOf(
            "fp_from" to queryParams?.fpFrom,
        ).toMutableMap()
    }

    fun setStatType(isBigModel: Boolean) {
        // true maps to metrix and false to bigandsmall.
        statType = if (isBigModel) "metrix" else "bigandsmall"
    }

    fun setQueryParams(params: MellaZoUrlQueryParams?) {
        // Stores a copy rather than the caller's object.
        queryParams = params?.copy()
    }

    fun setPhotoId(photoId: String?) {
        this.photoId = photoId
        MellaZoPhotoViewerHelper.setCurrentPhotoId(photoId)
    }
}

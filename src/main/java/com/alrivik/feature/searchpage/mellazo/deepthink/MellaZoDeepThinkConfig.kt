/*
 * Holds the latest CMS record for the deep-think switch and derives its display values from that
 * record, falling back to built-in defaults until data arrives. onMultiDataChanged stores the save
 * path and the record. Every getter reads both fields when it is called, so the results change as
 * soon as the listener has been given non-empty data.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink

import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.io.File

object MellaZoDeepThinkConfig : MultiDataConfigListener<MellaZoDeepThinkCmsData> {

    private var cmsData: MellaZoDeepThinkCmsData? = null

    private var torleNiaPath: String? = null

    val isDefaultStateOn: Boolean get() = "1" == cmsData?.default_state

    /**
     * The save path and the image name are joined only when both are non-empty. Otherwise the
     * bundled image name is returned.
     */
    val imageResPath: String
        get() = if (!torleNiaPath.isNullOrEmpty() && !cmsData?.image_res.isNullOrEmpty())
            (torleNiaPath + File.separator + cmsData?.image_res) else "search_page_deepseek.png"

    val lottieResPath: String get() = if (!torleNiaPath.isNullOrEmpty() && !cmsData?.lottie_res.isNullOrEmpty())
        (torleNiaPath + File.separator + cmsData?.lottie_res) else ""

    fun getDisplayTitle(isSelect: Boolean): String? = if(isSelect){
        if (cmsData?.select_title.isNullOrEmpty()) "深度思考" else cmsData?.select_title
    } else {
        if (cmsData?.title.isNullOrEmpty()) "深度思考" else cmsData?.title
    }

    val isFuncEnabled: Boolean get() = cmsData?.let { it.func_enable == "1" } ?: false

    override fun onMultiDataChanged(
        dataKey: String?,
        cmsMultiData: CMSMultiData<MellaZoDeepThinkCmsData>?,
        flag: Boolean
    ) {
        // Only the first record is used. A null or empty list keeps the previous path and record.
        if (cmsMultiData != null && !cmsMultiData.bizDataList.isNullOrEmpty()) {
            torleNiaPath = cmsMultiData.torleNiaSavePath
            cmsData = cmsMultiData.bizDataList[0]
        }
    }
}

/*
 * Holds the canvas view's CMS configuration: the first entry of the named multi-data config and
 * its save directory. The getters build file paths from these for the enter Lottie, image and
 * Lottie resources. The state is filled by the change listener registered in init() or on demand
 * by loadDataSync(). Until either has run, the getters return their fallbacks, and only
 * getEnterLottieResSync() triggers a synchronous load itself.
 */
package com.brarelor.canvas

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object LNCanvasViewCmsModel : MultiDataConfigListener<LNCanvasViewCmsData> {
    private const val CMS_NAME = "cms_ai_studio_canvas_config"
    /**
     * Makes init() register the listener at most once, even when it is called from several
     * threads.
     */
    private val hasInit = AtomicBoolean(false)
    private var mPath: String? = null
    private var mData: LNCanvasViewCmsData? = null

    private fun registerListener() {
        CMSService.getInstance().addMultiDataConfigListener(
            CMS_NAME,
            LNCanvasViewCmsData::class.java,
            true,
            this
        )
    }

    fun getEnterLottieRes(): String {
        // A path is built only when both the save directory and the resource name are non-empty.
        // For example, directory /d and name a.json give /d/a.json.
        if (!mPath.isNullOrEmpty() && !mData?.enter_lottie_res.isNullOrEmpty()) {
            return mPath + File.separator + mData?.enter_lottie_res
        }
        return ""
    }

    fun getEnterLottieResSync(): String {
        loadDataSync()
        if (!mPath.isNullOrEmpty() && !mData?.enter_lottie_res.isNullOrEmpty()) {
            return mPath + File.separator + mData?.enter_lottie_res
        }
        return ""
    }

    fun getImageRes(): String {
        if (!mPath.isNullOrEmpty() && !mData?.image_res.isNullOrEmpty()) {
            return mPath + File.separator + mData?.image_res
        }
        // Unlike the other getters, this falls back to a bare file name instead of an empty
        // string.
        return "loading_mask.png"
    }

    fun getLottieRes(): String {
        if (!mPath.isNullOrEmpty() && !mData?.lottie_res.isNullOrEmpty()) {
            return mPath + File.separator + mData?.lottie_res
        }
        return ""
    }

    fun init() {
        if (!hasInit.compareAndSet(false, true)) {
            return
        }
        registerListener()
    }

    fun loadDataSync() {
        // Skips the lookup once any data is cached, so only a listener update can replace it
        // afterwards.
        if (mData != null) { return }
        CMSService.getInstance().getMultiDataConfig(
            CMS_NAME,
            LNCanvasViewCmsData::class.java
        )?.run {
            // Only the first list entry is used. An empty or null list leaves the previous path
            // and data untouched.
            if (bizDataList?.isNotEmpty() == true) {
                mPath = torleNiaSavePath
                mData = bizDataList[0]
            }
        }
    }

    override fun onMultiDataChanged(
        resCode: String?,
        config: CMSMultiData<LNCanvasViewCmsData>?,
        isRecall: Boolean
    ) {
        // Applies the same first-entry rule as loadDataSync and overwrites whatever was cached;
        // resCode and isRecall are not consulted.
        config?.run {
            if (bizDataList?.isNotEmpty() == true) {
                mPath = torleNiaSavePath
                mData = bizDataList[0]
            }
        }
    }
}

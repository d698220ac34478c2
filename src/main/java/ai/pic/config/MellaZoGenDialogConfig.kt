/*
 * Keeps the first entry of the CMS config "ai_pic_generate_dialog_window_config", loaded on first
 * access and replaced by listener updates with a non-empty list. Each getter splits one
 * semicolon-separated field into a list of texts, so "a;b" gives ["a", "b"].
 */
package ai.pic.config

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.feature.mellazo2.cms.MellaZoGenDialogConfigCmsData

object MellaZoGenDialogConfig : MultiDataConfigListener<MellaZoGenDialogConfigCmsData> {


    /**
     * Returns null when no config has loaded or the field is null, and a trailing ";" adds an
     * empty final text.
     */
    fun getFullTexts(): List<String>? {
        return genDialogConfig?.let { config ->
            config.fullList?.split(";")
        }
    }

    fun getHalfTexts(): List<String>? {
        return genDialogConfig?.halfList?.split(";")
    }

    fun getLessTexts(): List<String>? {
        return genDialogConfig?.lessList?.split(";")
    }

    /**
     * This must stay above the init block, because Kotlin runs initializers in textual order and a
     * later "= null" would overwrite the loaded value.
     */
    private var genDialogConfig: MellaZoGenDialogConfigCmsData? = null

    init {
        val config = CMSService.getInstance().getMultiDataConfig(
            "ai_pic_generate_dialog_window_config",
            MellaZoGenDialogConfigCmsData::class.java
        )
        val list = config?.bizDataList
        if (config != null && list != null && list.isNotEmpty()) {
            // Only the first entry is used, and any further entries are ignored.
            genDialogConfig = list[0]
        }
        CMSService.getInstance().addMultiDataConfigListener(
            "ai_pic_generate_dialog_window_config",
            MellaZoGenDialogConfigCmsData::class.java,
            false,
            this
        )
    }

    override fun onMultiDataChanged(key: String?, data: CMSMultiData<MellaZoGenDialogConfigCmsData>?, flag: Boolean) {
        val list = data?.bizDataList
        if (data != null && list != null && list.isNotEmpty()) {
            genDialogConfig = list[0]
        }
    }
}

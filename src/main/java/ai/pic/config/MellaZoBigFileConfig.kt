/*
 * Keeps a cached copy of the CMS multi-data config "ai_pic_big_file_config", which holds a save
 * directory and a list of named entries. The object reads it once on first access and replaces it
 * whenever the listener reports a non-empty list. Lookups return the first entry with a given name
 * after setting that entry's localPath to the save directory joined with its file. Callers get the
 * same entry object that sits in the cached list.
 */
package ai.pic.config

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.feature.mellazo2.cms.MellaZoBigFileCmsData
import java.io.File

object MellaZoBigFileConfig : MultiDataConfigListener<MellaZoBigFileCmsData> {

    private var torleNiaSavePath: String? = null
    private var bizDataList: List<MellaZoBigFileCmsData?>? = null

    private fun applyLocalPath(data: MellaZoBigFileCmsData?): MellaZoBigFileCmsData? {
        // If torleNiaSavePath or data.file is null, string concatenation yields the text "null"
        // in the path rather than failing.
        val path = torleNiaSavePath + File.separator + data?.file
        data?.localPath = path
        return data
    }

    fun getResultLoading(): MellaZoBigFileCmsData? {
        // If the list is unset or no entry matches, this gives null and applyLocalPath passes the
        // null through unchanged.
        val data = bizDataList?.firstOrNull() { it?.name == "result_loading" }
        applyLocalPath(data)
        return data
    }

    fun getOutput(): MellaZoBigFileCmsData? {
        val data = bizDataList?.firstOrNull { it?.name ==  "output" }
        applyLocalPath(data)
        return data
    }

    init {
        val config = CMSService.getInstance().getMultiDataConfig(
            "ai_pic_big_file_config",
            MellaZoBigFileCmsData::class.java
        )
        val list = config?.bizDataList
        // A missing or empty list keeps the earlier values, so before any valid config arrives
        // both getters return null.
        if (config != null && list != null && list.isNotEmpty()) {
            torleNiaSavePath = config.torleNiaSavePath
            bizDataList = config.bizDataList

        }
        // The listener is registered only after the initial read, so later CMS updates replace the
        // values read here.
        CMSService.getInstance().addMultiDataConfigListener(
            "ai_pic_big_file_config",
            MellaZoBigFileCmsData::class.java,
            false,
            this
        )
    }

    override fun onMultiDataChanged(
        key: String?,
        data: CMSMultiData<MellaZoBigFileCmsData>?,
        flag: Boolean
    ) {
        val list = data?.bizDataList
        // Like the init block, this ignores updates with an empty list instead of clearing the
        // cached entries.
        if (data != null && list != null && list.isNotEmpty()) {
            torleNiaSavePath = data.torleNiaSavePath
            bizDataList = data.bizDataList
        }
    }
}

/*
 * Loads the AI tool type config from the CMS service on first use and caches the first bizData
 * entry, replacing it when the service reports a change. ensureLoaded runs its body once under a
 * lock: it reads the current config, then registers this object as a listener. Both getters call
 * ensureLoaded first, so callers need no setup step. When nothing is cached, getTypeList returns a
 * one-entry fallback list and getTitleForType returns an empty title.
 */
package com.alrivik.feature.bookmarkhis.history.aitool.cms

import android.text.TextUtils
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.util.concurrent.atomic.AtomicBoolean

object AiToolHistoryTypeConfigStore : MultiDataConfigListener<AiToolHistoryTypeCmsData> {
    private const val CONFIG_NAME = "cms_ai_tool_history_type_config"
    /**
     * The flag is checked inside the synchronized method, so concurrent first calls load and
     * register only once.
     */
    private val initialized = AtomicBoolean(false)
    private var cachedData: AiToolHistoryTypeCmsData? = null

    @Synchronized
    fun ensureLoaded() {
        if (initialized.get()) return
        val data = CMSService.getInstance()
            .getMultiDataConfig(CONFIG_NAME, AiToolHistoryTypeCmsData::class.java)
        if (data != null && data.bizDataList != null && !data.bizDataList.isEmpty()) {
            // Only the first bizData entry is kept.
            cachedData = data.bizDataList[0]
        }
        CMSService.getInstance().addMultiDataConfigListener(CONFIG_NAME, false, this)
        initialized.set(true)
    }

    override fun onMultiDataChanged(
        configName: String?,
        data: CMSMultiData<AiToolHistoryTypeCmsData>?,
        isLocalData: Boolean
    ) {
        // A local update clears the cache first, so if it carries no entries the getters fall
        // back. A non-local update with no entries keeps the previous cache.
        if (isLocalData) {
            cachedData = null
        }
        if (data != null && data.bizDataList != null && !data.bizDataList.isEmpty()) {
            cachedData = data.bizDataList[0]
        }
    }

    fun getTypeList(): List<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean>? {
        ensureLoaded()
        if (cachedData != null && cachedData!!.aiToolHistoryTypeList != null) {
            return cachedData!!.aiToolHistoryTypeList
        }
        val typeList: MutableList<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean> =
            ArrayList<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean>()
        // The fallback is used when nothing is cached or the cached list is null. A new list is
        // built on each call.
        val bean = AiToolHistoryTypeCmsData.AiToolHistoryTypeBean().apply {
            this.toolId = ""
            this.title = "全部"
        }
        typeList.add(bean)
        return typeList
    }

    fun getTitleForType(aiType: String): String {
        ensureLoaded()
        // The first bean whose toolId equals aiType supplies the title, and a matching bean with a
        // null title throws.
        if (cachedData != null && cachedData!!.aiToolHistoryTypeList != null && !cachedData!!.aiToolHistoryTypeList!!.isEmpty()) {
            for (bean in cachedData!!.aiToolHistoryTypeList!!) {
                if (TextUtils.equals(bean.toolId, aiType)) {
                    return bean.title!!
                }
            }
        }
        return ""
    }
}

/*
 * Holds the AI picture result page settings read from the CMS key "ai_pic_result_page_config" and
 * turns them into error text, the history menu's enabled flag, title and icon. The init block
 * loads any cached copy and then registers this object as a listener, and onMultiDataChanged
 * replaces the settings on each later update. Both config and torleNiaSavePath are taken from the
 * same CMS data, so the icon path always pairs a file name with its save directory. Every getter
 * falls back to hardcoded text when a field is missing.
 */
package com.alrivik.feature.mellazo2.cms

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.context2.AppContextHolder
import app.sort.ComparisonUtil
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.feature.mellazo2.cms.MellaZoResultConfigCmsData.BizError
import com.alrivik.feature.mellazo2.net.MellaZoException
import java.io.File
import java.io.FileInputStream

object MellaZoResultConfigHolder : MultiDataConfigListener<MellaZoResultConfigCmsData> {

    private var config: MellaZoResultConfigCmsData? = null

    private var torleNiaSavePath: String? = null

    /**
     * Only the first entry of bizDataList is used. An empty or missing list leaves config null, so
     * every getter returns its default.
     */
    init {
        CMSService.getInstance().getMultiDataConfig(
            "ai_pic_result_page_config", MellaZoResultConfigCmsData::class.java
        )?.apply {
            if (!bizDataList.isNullOrEmpty()) {
                this@MellaZoResultConfigHolder.torleNiaSavePath = torleNiaSavePath
                config = bizDataList[0]
            }
        }
        CMSService.getInstance().addMultiDataConfigListener(
            "ai_pic_result_page_config", MellaZoResultConfigCmsData::class.java, false, this
        )
    }


    private val timeOutTip: String
        get() = config?.errorTips?.timeOut ?: "生图失败了\n请稍后重新生成试试吧"

    val isHistoryMenuEnabled: Boolean
        get() {
            // An unset or empty flag counts as enabled. Any other value enables the menu only if
            // it is exactly "1", so "0" or "true" disable it.
            val enable = config?.historyMenu?.enable
            if (enable.isNullOrEmpty()) return true
            return config?.historyMenu?.enable == "1"
        }

    fun getErrorMessage(error: MellaZoException): String {
        val defaultMsg = "生图失败了\n请稍后重新生成试试吧"
        // Service errors are mapped through the configured bizError table. A missing table, code
        // or match falls back to the server's own message, then to the default.
        if (error.isErrorFromService) {
            val bizErrors = config?.errorTips?.bizError
            val serviceErrorCode = error.serviceErrorCode
            return if (bizErrors.isNullOrEmpty() || null == serviceErrorCode) {
                error.serviceErrorMsg ?: defaultMsg
            } else {
                val bizError = findBizError(serviceErrorCode, bizErrors)
                return if (null == bizError) {
                    error.serviceErrorMsg ?: defaultMsg
                } else {
                    bizError.msg ?: defaultMsg
                }
            }
        }
        // Both the "timeOut" and "networkError" messages show the timeout tip.
        if (error.message == "timeOut") return timeOutTip
        if (error.message == "networkError") return timeOutTip
        return otherErrorTip
    }

    fun getHistoryMenuIcon(): Drawable? {
        val icon = config?.historyMenu?.icon
        val filePath =
            if (icon.isNullOrEmpty() || torleNiaSavePath.isNullOrEmpty()) null else "$torleNiaSavePath${File.separator}$icon"
        // Missing files, IO errors and undecodable images all become null instead of throwing.
        return if (filePath == null) null else runCatching {
            FileInputStream(filePath).use { inputStream ->
                val bitmap = BitmapFactory.decodeStream(inputStream) ?: return@runCatching null
                return@runCatching BitmapDrawable(AppContextHolder.getContext().resources, bitmap)
            }
        }.getOrNull()
    }

    fun getHistoryMenuTitle(): String {
        return config?.historyMenu?.title ?: "创作记录"
    }

    val otherErrorTip: String
        get() = config?.errorTips?.otherError ?: "生图失败了\n请稍后重新生成试试吧"

    /**
     * Uses the same lookup as getErrorMessage, but its own default text replaces otherErrorTip as
     * the final fallback.
     */
    fun getGenerateErrorMessage(error: MellaZoException): String {
        val defaultMsg = "生成失败"
        if (error.isErrorFromService) {
            val bizErrors = config?.errorTips?.bizError
            val serviceErrorCode = error.serviceErrorCode
            return if (bizErrors.isNullOrEmpty() || null == serviceErrorCode) {
                error.serviceErrorMsg ?: defaultMsg
            } else {
                val bizError = findBizError(serviceErrorCode, bizErrors)
                return if (null == bizError) {
                    error.serviceErrorMsg ?: defaultMsg
                } else {
                    bizError.msg ?: defaultMsg
                }
            }
        }
        if (error.message == "timeOut") return timeOutTip
        if (error.message == "networkError") return timeOutTip
        return defaultMsg
    }

    // Exact code match first, then the longest "prefix*" pattern, then the "*" fallback.
    fun findBizError(targetErrorCode: String, bizErrors: List<BizError>): BizError? {
        // If several entries share the exact code, the first in list order wins.
        if (bizErrors.mapNotNull { it.errorCode }.contains(targetErrorCode)) {
            return bizErrors.firstOrNull { it.errorCode == targetErrorCode }
        }
        val sortedBizError = bizErrors.filter {
            // A bare "*" is left out here and kept only as the last fallback. For the codes
            // "1001", "10*", "1*" and "*", the target "1002" picks "10*" and "2000" picks "*".
            it.errorCode?.endsWith("*") == true && (it.errorCode?.length ?: 0) > 1
        }.sortedWith(BizErrorCodeLengthComparator())
        sortedBizError.forEach {
            val errorCode = it.errorCode ?: return@forEach
            val errorPrefix = errorCode.substring(0, it.errorCode?.length?.minus(1) ?: 0)
            // Prefix matching is case-sensitive.
            if (targetErrorCode.startsWith(errorPrefix, false)) {
                return it;
            }
        }
        return bizErrors.firstOrNull { it.errorCode == "*" }
    }

    override fun onMultiDataChanged(
        key: String?,
        data: CMSMultiData<MellaZoResultConfigCmsData>?,
        isLocal: Boolean
    ) {
        // An empty update is ignored, so the last good settings stay in place. The isLocal flag is
        // not checked.
        if (data != null && !data?.bizDataList.isNullOrEmpty()) {
            torleNiaSavePath = data?.torleNiaSavePath
            config = data?.bizDataList?.get(0)
        }
    }

    class BizErrorCodeLengthComparator : Comparator<BizError> {
        override fun compare(
            o1: BizError,
            o2: BizError
        ): Int {
            val o1Len = o1.errorCode?.length ?: 0
            val o2Len = o2.errorCode?.length ?: 0

            // o2Len is passed before o1Len, so findBizError checks longer patterns first.
            return ComparisonUtil.compare(o2Len, o1Len)
        }
    }
}

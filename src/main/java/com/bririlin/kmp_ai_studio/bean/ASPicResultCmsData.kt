/*
 * Supplies text for the AI picture result page from a config fetched by key through CMSService and
 * decoded into the nested serializable types below. It falls back to built-in defaults when
 * nothing is fetched or decoding throws a SerializationException. Every field has a default, so
 * keys missing from the JSON leave empty strings or an empty list. getErrorTips reads the decoded
 * error tips and, for service errors with a code, resolves a message through matchBizError's
 * exact, prefix and catch-all rules, while getVideoErrorTips forwards to getGenerateErrorTips,
 * which picks text from the error code alone.
 */
package com.bririlin.kmp_ai_studio.bean

import app.config2.ServiceLazyHolder
import com.bririlin.kmp.base.cms.CMSService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

@Serializable
data class ASPicResultCmsData(
    @SerialName("history_menu_config")
    val historyMenu: HistoryMenuConfig = HistoryMenuConfig(),
    @SerialName("error_tips")
    val errorTips: ErrorTips = ErrorTips(),
) {
    /**
     * Holds the fallback text for non-service errors and the per-code rules that matchBizError
     * searches; an empty bizError list makes getErrorTips skip matching entirely.
     */
    @Serializable
    data class ErrorTips(
        @SerialName("time_out")
        val timeOut: String = "",
        @SerialName("other_erorr")
        val otherError: String = "",
        @SerialName("biz_error")
        val bizError: List<BizError> = emptyList()
    )

    /**
     * A rule with no error_code in the JSON keeps the empty default, which can only match an empty
     * target code exactly.
     */
    @Serializable
    data class BizError(
        @SerialName("error_code")
        val errorCode: String = "",
        @SerialName("msg")
        val msg: String = ""
    )

    @Serializable
    data class HistoryMenuConfig(
        @SerialName("history_icon")
        val icon : String = "",
        @SerialName("history_title")
        val title : String = "",
        @SerialName("history_enable")
        val enable : String =""
    )

    companion object {
        private const val CMS_KEY = "ai_pic_result_page_config"
        private const val DEF_HISTORY_TITLE = "创作记录"
        const val DEF_ERROR_MESSAGE = "不符合平台规范，请修改后重试"
        private const val DEF_ERROR_MESSAGE_AI_VIDEO = "不符合平台规范，请修改后重试"
        const val NETWORK_ERROR_MESSAGE = "网络异常，请检查后重试"
        const val timeOut = "timeOut"
        const val networkError = "networkError"
        const val HTTP_CONNECT_TIME_OUT = -1301
        const val HTTP_READ_HEADER_TIME_OUT = -1302
        const val HTTP_READ_BODY_CONNECT_TIME_OUT = -1303

        val defaultConfig: ASPicResultCmsData = ASPicResultCmsData()
        /**
         * Nothing is cached here, so each access fetches and decodes again; a null from
         * getMultiDataConfig yields defaultConfig, and only SerializationException is caught, so
         * other exceptions reach the caller.
         */
        val config: ASPicResultCmsData
            get() {
                return try {
                    CMSService.getMultiDataConfig(CMS_KEY)?.run {
                        ServiceLazyHolder.getPrimaryStore().decodeFromJsonElement(serializer(), this)
                    } ?: defaultConfig
                } catch (e: SerializationException) {
                    defaultConfig
                }
            }

        /**
         * Get error tips for display
         * @param serviceErrorCode The service error code, or null if it's not related to service error
         * @param serviceErrorMsg The service error message, or null if it's not related to service error
         */
        fun getErrorTips(
            isErrorFromService: Boolean,
            serviceErrorCode: String? = "",
            serviceErrorMsg: String? = "",
        )
        : String {
            // An omitted serviceErrorCode defaults to an empty string, not null, so the biz error
            // matching path still runs.
            if (isErrorFromService){
                // service error
                return if (serviceErrorCode == null){
                    // A null code bypasses the biz error rules, so only the passed message or the
                    // default can come back.
                    serviceErrorMsg ?: DEF_ERROR_MESSAGE
                }else {
                    // The biz error list comes from the CMS-backed config; without a match, service
                    // errors fall back to the message passed in, then DEF_ERROR_MESSAGE.
                    val bizError = config.errorTips.bizError
                    if (bizError.isEmpty()){
                        serviceErrorMsg ?: DEF_ERROR_MESSAGE
                    }else {
                        // A matched rule whose msg is empty yields an empty string, because only
                        // null falls through to serviceErrorMsg and then DEF_ERROR_MESSAGE.
                        matchBizError(
                            serviceErrorCode,
                            bizError
                        )?.msg
                            ?: serviceErrorMsg
                            ?: DEF_ERROR_MESSAGE
                    }
                }
            }else {
                // Non-service errors return otherError from the CMS-backed config, or
                // DEF_ERROR_MESSAGE when it is empty.
                return config.errorTips.otherError.ifEmpty { DEF_ERROR_MESSAGE }
            }
        }

        fun getGenerateErrorTips(
            isErrorFromService: Boolean,
            errorCode: String?,
            serviceErrorMsg: String?,
        )
        : String {
            // The result depends only on errorCode, and a null code gets
            // DEF_ERROR_MESSAGE_AI_VIDEO.
            return when(errorCode){
                "429" -> "服务太火爆了，请稍后重新生成试试吧"
                else -> DEF_ERROR_MESSAGE_AI_VIDEO
            }
        }

        fun getVideoErrorTips(
            isErrorFromService: Boolean,
            serviceErrorMsg: String ,
            errorCode: String,
        )
        : String {
            // The message and code arguments are passed in a different order from this method's
            // own parameter list.
            return getGenerateErrorTips(isErrorFromService, errorCode, serviceErrorMsg)
        }

        /**
         * 匹配业务错误
         * @param targetErrorCode 目标错误码
         * @param bizErrors 业务错误列表
         * @return 匹配到的错误，如果没有匹配到则返回null
         */
        fun matchBizError(targetErrorCode: String, bizErrors: List<BizError>): BizError? {
            // 1. 优先匹配精确值（优先级最高）
            bizErrors.find { it.errorCode == targetErrorCode }?.let {
                return it
            }

            // 2. 匹配带*号的值（前缀匹配，优先级次之）
            // 获取所有以*结尾的规则（排除单独的*规则）
            val wildcardRules = bizErrors
                .filter { it.errorCode.endsWith("*") && it.errorCode.length > 1 }
                // 按照前缀长度排序，优先使用更长的前缀（更精确）
                .sortedByDescending { it.errorCode.length }

            // 找到第一个匹配的前缀规则
            for (rule in wildcardRules) {
                // Example: with rules "5001", "50*", "5*" and "*", target "5002" has no exact
                // match, tries "50*" before the shorter "5*", and returns "50*"; target "6001"
                // falls through to "*".
                val prefix = rule.errorCode.removeSuffix("*")
                // This is a plain string prefix test, so "50*" also matches "50" itself and longer
                // codes such as "50999".
                if (targetErrorCode.startsWith(prefix)) {
                    return rule
                }
            }

            // 3. 匹配单独的*号值（兜底匹配，优先级最低）
            return bizErrors.find { it.errorCode == "*" }?.let {
                return it
            }
        }


    }
}

/*
 * Reads voice-search and speech-recognition settings from CMS parameters and the search feature
 * config, and caches most of them in private fields. Each cached getter checks whether its backing
 * string is blank. If it is, the getter fetches the value once and stores it; later calls return
 * the stored value. A blank CMS result leaves the field blank, so the next call fetches again.
 * isPreConnectUnetWs, getAsrMaxStartSilence and the SELF and VOLCANO socket URLs are read fresh on
 * every call.
 */
package com.alrivik.feature.common

import cms.CmsUtil
import com.alrivik.feature.searchpage.cms.SearchFeatureConfig
import app.util5.StringUtils2

object EvoVoiceSearchConfigHelper {

    private var realTimeContentParam: String = ""
    /**
     * Serves only as a loaded marker for unetEnabled. It is set to "1" before the first lookup, so
     * the feature config is queried at most once, even when it returns false.
     */
    private var unetFlagState: String = ""
    private var unetEnabled = false
    private var voiceSearchStyle: String = ""
    private var preCheckParam: String = ""
    /**
     * The default true matters only before the first isPreCheckNetworkEnabled call; preCheckParam
     * serves as its loaded marker.
     */
    private var preCheckNetwork = true
    private var asrModelTypeParam: String = ""
    private var asrServiceUrl: String = ""

    /**
     * Both conditions must hold. For example, asr_model_type "2" makes this false whatever
     * cms_pre_connect_unet_ws says.
     */
    fun isPreConnectUnetWs() = CmsUtil.getBooleanParam("cms_pre_connect_unet_ws", true) && isAsrModelTypeOne()

    fun isUnetEnabled(): Boolean {
        if (StringUtils2.isBlank(unetFlagState)) {
            unetFlagState = "1"
            unetEnabled = SearchFeatureConfig.getInstance().isEvoVoiceSearchEnabled()
        }
        return unetEnabled
    }

    fun isVoiceStyleTwo(): Boolean {
        return getVoiceSearchStyle() == "2"
    }

    fun isPreCheckNetworkEnabled(): Boolean {
        if (StringUtils2.isBlank(preCheckParam)) {
            preCheckParam = "1"
            // Only an exact "1" enables the check, and a missing parameter falls back to "1", so
            // the check is on by default.
            preCheckNetwork = StringUtils2.equalsNullSafe(CmsUtil.getParam("enable_pre_check_network", "1"), "1")
        }
        return preCheckNetwork
    }

    fun isRealTimeContentDisplayed(): Boolean {
        if (StringUtils2.isBlank(realTimeContentParam)) {
            realTimeContentParam = CmsUtil.getParam("cms_evo_voice_display_real_time_content", "0")
        }
        return "1" == realTimeContentParam
    }

    fun isAsrModelTypeOne(): Boolean {
        if (StringUtils2.isBlank(asrModelTypeParam)) {
            asrModelTypeParam = CmsUtil.getParam("asr_model_type", "1")
        }
        return "1" == asrModelTypeParam
    }

    fun getVoiceSearchStyle(): String {
        if (StringUtils2.isBlank(voiceSearchStyle)) {
            voiceSearchStyle = CmsUtil.getParam("cms_voice_search_style", "1")
        }
        return voiceSearchStyle
    }

    fun getAsrWsUrl(model: AsrModelType): String {
        when (model) {
            AsrModelType.SELF -> return CmsUtil.getParam("qk_asr_self_ws_url",
                "wss://asr.app.example/ws/v1/channel/live")
            AsrModelType.VOLCANO -> return CmsUtil.getParam("qk_asr_volcano_ws_url",
                "wss://speech.app.example/ws/v1/channel/live")
            else -> {
                // SEARCH and A_LI_YUN both land in this branch and share one cached URL. The SELF
                // and VOLCANO URLs above are never cached.
                if (StringUtils2.isBlank(asrServiceUrl)) {
                    asrServiceUrl = CmsUtil.getParam("qk_asr_service_ws_url",
                        "wss://asr.app.example/ws/v1/channel/live?model_type=2")
                }
                return asrServiceUrl
            }
        }
    }

    fun getAsrMaxStartSilence(): Int {
        return CmsUtil.getIntParam("search_asr_max_start_silence", 6000)
    }

    enum class AsrModelType(val desc: String) {
        SEARCH("search"),
        A_LI_YUN("aliyun"),
        SELF("self"),
        VOLCANO("volcano");
    }
}

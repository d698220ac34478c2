package app.cloudvideo

import app.config2.ServiceLazyHolder
import kw1.h_2
import kw1.c
import kw1.j

data class RequestPlatInfoParams(
    val fid: String,
    val resolution: String,
    val supports: String,
    val useRight: String? = null,
    val useAudioRight: String? = null,
) {
    fun toParamMap(): Map<String, h_2> {
        val params = mutableMapOf<String, h_2>()
        params["fid"] = c(fid)
        params["resolution"] = c(resolution)
        params["supports"] = c(supports)
        // use_right and use_audio_right are left out when null or empty.
        if (!useRight.isNullOrEmpty()) {
            params["use_right"] = c(useRight)
        }
        // entrance is always sent, as an empty value.
        params["entrance"] = c("")
        params["domain"] = c(CommonConfig.config.domain)
        // scene takes the same value as domain.
        params["scene"] = c(CommonConfig.config.domain)
        if (!useAudioRight.isNullOrEmpty()) {
            params["use_audio_right"] = c(useAudioRight)
        }
        params["h265_hw_support_info"] = j(ServiceLazyHolder.requireUserStore().h265HwSupportInfo(CommonConfig.config.codecSupportQuery()))
        return params
    }
}

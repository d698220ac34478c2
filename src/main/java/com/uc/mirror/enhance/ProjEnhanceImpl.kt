package com.uc.mirror.enhance

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.ValueCallback
import com.uc.mirror.CastLogger
import com.uc.mirror.CastVideoInfo
import com.uc.mirror.EnhanceCallback
import com.uc.mirror.EnhanceType
import com.uc.mirror.ProjManager
import com.uc.mirror.enhance.fallback.LocalVideoServer
import java.net.URLDecoder

class ProjEnhanceImpl : ProjManager.EnhanceController {
    override fun requestEnhanceUrl(
        info: CastVideoInfo,
        callback: ProjManager.ProjCallback?
    ) {
        CastLogger.debug(
            "VideoCastProjEnhanceImpl",
            "requestEnhanceUrl " + info.url + " local:" + info.isLocal + " cloud:" + info.isCloud
        )
        var videoUrl = info.url
        // Stays empty when the proxy rewrites the URL; the callback below overwrites it otherwise.
        var status = ""
        if (info.isLocal && !videoUrl.startsWith("file://")) {
            videoUrl = "file://${
                let { 
                    val decoded = URLDecoder.decode(videoUrl)
                    if (!TextUtils.isEmpty(decoded)) decoded else videoUrl
                }
            }"
            CastLogger.debug("VideoCastProjEnhanceImpl", "requestEnhanceUrl makeVideoUrl: $videoUrl")
        }
        VideoCastProxy.getInstance().prepareUrl(
            videoUrl,
            info.enhanceInfo,
            info.page,
            EnhanceManager.getSettings().isEnabled,
            1.0f,
            object : ValueCallback<String?> {
                override fun onReceiveValue(enhanceUrl: String?) {
                    var resultUrl = enhanceUrl
                    CastLogger.debug(
                        "VideoCastProjEnhanceImpl",
                        "requestEnhanceUrl enhanceUrl: $resultUrl"
                    )
                    var enhanceType = EnhanceType.ENHANCE_TYPE_NONE
                    // An unchanged URL means the proxy did not rewrite it, so no enhancement was
                    // applied and the status records whether the velnevan library path was present.
                    if (videoUrl != resultUrl) {
                        enhanceType = EnhanceType.ENHANCE_TYPE_APOLLO
                    } else {
                        enhanceType = EnhanceType.ENHANCE_TYPE_NONE
                        // 1 when the velnevan library path is available, else 0
                        val vChecked = if (VideoCastProxy.getInstance().getVtrLibPath().isNullOrEmpty()) 0 else 1
                        // For example, a remote URL left unchanged while the library path exists
                        // gives "velnevan_svr_failed_lib_1".
                        status = "velnevan_svr_failed_lib_$vChecked"
                        if (info.isLocal) {
                            status = "old_proxy_local_vtr_lib_$vChecked"
                            enhanceType = EnhanceType.ENHANCE_TYPE_LOCAL

                            var finalUrl: String = ""
                            finalUrl = if (!info.isLocal) {
                                ""
                            } else {
                                CastLogger.debug("VideoCastProjEnhanceImpl", "requestEnhanceUrl startVideoLocalserver for local video")
                                LocalVideoServer.startServer()
                                val localVideoUrl = LocalVideoServer.startServerFor(info.url)
                                CastLogger.debug("VideoCastProjEnhanceImpl", "requestEnhanceUrl startVideoLocalserver url: $localVideoUrl")
                                localVideoUrl
                            }
                            // A local video the proxy left unchanged is therefore sent with the
                            // server URL and ENHANCE_TYPE_LOCAL.
                            resultUrl = finalUrl
                        }
                    }
                    CastLogger.debug("VideoCastProjEnhanceImpl", "requestEnhanceUrl type: $enhanceType status:$status url:$resultUrl")
                    // A null proxy result is sent as an empty string, so applyEnhance always
                    // receives a non-null URL.
                    val urlToSend: String = if (resultUrl != null) resultUrl else ""
                    val finalEnhanceType = enhanceType
                    // Posting to the main looper delivers the result on the UI thread, whatever
                    // thread prepareUrl calls back on. With a null callback the result is dropped.
                    Handler(Looper.getMainLooper()).post {
                        if (callback != null) {
                            (callback as EnhanceCallback).applyEnhance(finalEnhanceType, urlToSend, info.url, status)
                        }
                    }
                }
            }
        )
    }
}

/*
 * An RxJava ObservableOnSubscribe that, when subscribed, builds a signed GET request for a shared
 * asset. It hands the response to CopyFilesCallback together with the emitter. Each subscription
 * generates a fresh random chid, which goes both into the URL and to the callback. The host is a
 * fixed pre address in the pub environment; otherwise it comes from getCameraBaseUrl.
 */
package com.alrivik.feature.deeplink.handler

import android.text.TextUtils
import cms.CmsUtil
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.ucweb.common.util.network.URLUtil
import io.reactivex.ObservableEmitter as ResultEmitter
import io.reactivex.ObservableOnSubscribe as SubscribeTask
import urlsign.UrlSigner
import java.util.UUID

class AssetRiverShareRequestTask(
    private val assetRiverHandler: AssetRiverDeepHandler,
    private val shareId: String,
    private val timestamp: Long,
    private val token: String,
    private val password: String?
) : SubscribeTask<Any> {

    override fun subscribe(emitter: ResultEmitter<Any>) {
        // A UUID with its dashes removed leaves 32 hex characters.
        val chid = UUID.randomUUID().toString().replace("-", "")
        val domain = if (CameraDevSettings.isPubEnv())
            "https://pre-study.corp.example/api/5sweTh56ds78hSh/umCNJb1ago2FGnl"
        else
            "${getCameraBaseUrl()}/api/5sweTh56ds78hSh/umCNJb1ago2FGnl"
        var url = URLUtil.addParam(domain, "chid", chid, true)
        url = URLUtil.addParam(url, "shareId", shareId, true)
        url = URLUtil.addParam(url, "ts", "$timestamp", true)
        url = URLUtil.addParam(url, "token", token, true)
        // password is optional; a null or empty value leaves the parameter out.
        if (!TextUtils.isEmpty(password)) {
            url = URLUtil.addParam(url, "password", password, true)
        }
        // 添加产品 id
        url = URLUtil.addParam(url, "product", "asset_river", true)
        // 添加 uc param str
        url = URLUtil.addParam(url, "uc_param_str", "utkpcglblilsgpgigsosntfrvesvchlodndslnmeodpr", true)

        // The URL is signed only after all parameters, including product and uc_param_str, have
        // been added.
        val signUrl = UrlSigner.sign(url, false, false)
        Http.get(signUrl)
            .connectTimeout(15000)
            .readTimeout(25000)
            .enqueue(CopyFilesCallback(assetRiverHandler, chid, emitter))
    }

    private fun getCameraBaseUrl(): String {
        //线上域名
        var baseUrl = CmsUtil.getParam("cms_camera_main_url_host", null)
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl!!
        }
        baseUrl = if (CmsUtil.getBooleanParam("cms_use_camera_new_url_host", true)
        ) "https://study-api.app.example" else "https://study.search.example"
        return baseUrl
    }
}

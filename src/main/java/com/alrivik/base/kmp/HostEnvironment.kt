/*
 * Answers the shared module's host queries by delegating to host singletons: identifiers,
 * server-corrected time, connectivity, experiment ids, URL parameter signing, and encryption or
 * signing. It keeps no state of its own, so every value is read from the host at call time. Some
 * methods throw instead of returning when a host service is missing or has an unexpected type.
 */
package com.alrivik.base.kmp

import assethelper.AssetHelperImpl
import com.bririlin.kmp.base.platform.AppProduct
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptHelper
import com.uc.encrypt.EncryptModel
import com.uc.sdk.cms.abtest.ABTestHelper
import com.alrivik.base.connectcheck.UrlConnectionDetector
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import app.util5.Md5Utils
import app.context2.AppContextHolder
import app.host.HostLocator
import app.network2.HostEnvironmentApi
import photo.upload.ServerTimeSync
import urlsign.UrlSigner
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * HostEnvironmentApi 的 Android 实现，
 * 桥接宿主的签名、加密、ABTest 等能力。
 */
class HostEnvironment : HostEnvironmentApi {

    override fun getAppId(): String = "qk-zaodian-android"

    override fun getPlatform(): String = "ANDROID"

    // ========== 遥测（Telemetry）==========
    override fun getServerTimeMillis(): Long {
        val currentTimeMillis = System.currentTimeMillis()
        // 要求宿主的 AssetHelper 为 AssetHelperImpl
        HostLocator.getInstance().assetHelper as AssetHelperImpl
        // Server time is the local clock plus the offset held by ServerTimeSync. If the asset
        // helper is not AssetHelperImpl, the cast above throws ClassCastException first.
        return currentTimeMillis +
            ServerTimeSync.getInstance().serverOffset
    }

    override fun getUuid2(): String = UtdidProvider.getUuid()

    override fun getEncryptedUtdid(): String = UtdidProvider.getEncryptUtdid(false)

    override fun getUusCookie(): String {
        val currentTimeMillis = System.currentTimeMillis()
        // 要求宿主的 AssetHelper 为 AssetHelperImpl
        HostLocator.getInstance().assetHelper as AssetHelperImpl
        // Example: local time plus offset of 12,345,678 ms gives 12345 seconds, so the result is
        // "__uus=" followed by the account sign of "12345".
        val seconds =
            (
                currentTimeMillis +
                    ServerTimeSync.getInstance().serverOffset
                ) / 1000
        return "__uus=" +
            AccountManager.getInstance().createUcidSign(seconds.toInt().toString())
    }

    override fun getConnectivityStatus(): Int =
        UrlConnectionDetector.getInstance().networkStateCode

    override fun getConnectivityDetail(): Int =
        UrlConnectionDetector.getInstance().rtt

    // ========== AB实验 ==========
    override fun getAbTestDataIds(): String =
        try {
            // Any throwable from the experiment helper yields an empty string instead of
            // propagating.
            ABTestHelper.getInstance().dataIds
        } catch (_: Throwable) {
            ""
        }

    // ========== 签名 / 加密 / 编码 ==========
    override fun getUcParam(
        key: String,
        includeSession: Boolean,
    ): String = UrlSigner.getUcParamValue(key, includeSession, false)

    override fun expandUcParams(
        url: String,
        usePrevAES: Boolean,
        isInner: Boolean,
    ): String = UrlSigner.expandUCParam(url, usePrevAES, isInner)

    override fun getEncryptKey(): String? =
        EncryptModel.getSignKey(AppContextHolder.isReleaseEnv())

    override fun encryptKeyValue(
        key: String,
        value: String,
    ): String? = CryptoSigner.getInstance().sign(key, value)

    override fun encryptData(
        data: String,
        zip: Boolean,
    ): String {
        // 要求宿主已提供 AssetHelper
        HostLocator.getInstance().assetHelper!!
        // Always passes TEST_KEY, whatever the environment; encryptDataForEnv is the variant that
        // picks the key by release flag. The !! above throws NullPointerException when no asset
        // helper is registered.
        return EncryptHelper.encryptByExternalKey(
            data,
            TEST_KEY,
            zip,
        )
    }

    override fun encryptDataForEnv(
        data: String,
        zip: Boolean,
    ): String {
        val key = if (AppContextHolder.isReleaseEnv()) PROD_KEY else TEST_KEY
        return EncryptHelper.encryptByExternalKey(data, key, zip)
    }

    override fun encryptWithSessionKey(value: String): String {
        val key = EncryptModel.getSignKey(AppContextHolder.isReleaseEnv())
        // Signs with the same key getEncryptKey returns, but unlike encryptKeyValue a null
        // signature throws NullPointerException.
        return CryptoSigner.getInstance().sign(key, value)!!
    }

    override fun decrypt(data: String): String = EncryptHelper.decrypt(data)

    override fun getMd5(value: String): String = Md5Utils.getMD5(value)

    override fun urlEncode(value: String): String =
        URLEncoder.encode(value, "UTF-8")

    /**
     * Expands the URL through UrlSigner, then splits the query into decoded pairs. For
     * "p?a=1&b=&c" the query "a=1&b=&c" gives a→"1", b→"" (the empty piece after "=" is dropped)
     * and c→"". "k=v=w" keeps only "v", and an empty segment from "&&" is skipped.
     */
    override fun parseUrlParams(url: String): Map<Any, Any> {
        val result = mutableMapOf<Any, Any>()
        var signed = UrlSigner.expandUCParam(url, false, false)!!
        if (signed.contains("?")) {
            signed = signed.split("?")[1]
        }
        for (kv in signed.split(Regex("&")).dropLastWhile { it.isEmpty() }) {
            val parts = kv.split(Regex("=")).dropLastWhile { it.isEmpty() }
            if (parts.isEmpty()) continue
            result[URLDecoder.decode(parts[0], "UTF-8")] =
                if (parts.size > 1) URLDecoder.decode(parts[1], "UTF-8") else ""
        }
        return result
    }

    override fun getAppProduct(): AppProduct = AppProduct.QURAK

    private companion object {
        /**
         * Short key identifiers handed to encryptByExternalKey; encryptDataForEnv chooses between
         * them by the release flag.
         */
        private const val PROD_KEY: Short = 15298
        private const val TEST_KEY: Short = 15252
    }
}

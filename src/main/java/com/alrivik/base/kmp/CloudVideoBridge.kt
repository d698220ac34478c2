/*
 * Implements the cloud player API by delegating each call to a host helper: membership flags come
 * from MemberModel, hosts and cookies from CloudDriveHelper, preloading from PreloadManager, and
 * device or account ids from their providers. Most members are single-call delegations with no
 * state of their own. The exceptions are getHeaders, which edits the stat parameter map before
 * returning it, and getPendingPlayRecord, which turns a cached save task into a
 * PendingPlayVideoRecord.
 */
package com.alrivik.base.kmp

import android.util.Base64
import app.audioeffect.AudioEffectManager
import app.clouddrive.preload.CloudDrivePreloadTips
import app.clouddrive.preload.PreloadManager
import app.cloudvideo.CloudPlayerApi
import app.context2.AppContextHolder
import app.video.VideoUtil
import com.MelvaLor.Apollo.ApolloSDK
import com.MelvaLor.Apollo.StringUtil
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingPlayVideoRecord
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.feature.video.aiaudioeffect.AudioEffect as AudioEffectMode
import com.alrivik.feature.video.stat.VideoStatReporter
import com.alrivik.base.trafficmonitor.util.NetworkUtil2
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import kotlinx.serialization.serializer
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import jsonutil.appJson
import player.time.TextFormatter
import secret.SecretTokenStore
import video.effect.VideoEffectManager
import kotlin.reflect.typeOf

/**
 * [CloudPlayerApi] implementation. Bridges to host APIs:
 * [CloudDriveHelper], [VideoUtil], [MemberModel].
 */
class CloudVideoBridge : CloudPlayerApi {

    override fun getDomain(): String {
        return CloudDrivePreloadTips.getTipsDomain()
    }

    override fun resolveUrl(url: String): String {
        return TextFormatter.toUrlPath(url)
    }

    /**
     * valueOf throws IllegalArgumentException for a name that is not an AudioEffect constant; NONE
     * yields an empty string and any other mode yields its config from AudioEffectManager.
     */
    override fun getAudioEffectUrl(audioEffect: AudioEffect): String? {
        val mode = AudioEffectMode.valueOf(audioEffect.effect)
        val cn = if (mode != AudioEffectMode.NONE) {
            val d = AudioEffectManager.DEFAULT_MODE
            AudioEffectManager.getInstance().getEffectConfig(mode)
        } else ""

        return cn

    }

    override fun getUserName(): String = VideoUtil.getVideoSupports()

    /**
     * Serialises the device's H.265 hardware support info, gathered with the application context,
     * into the server protocol's JSON string.
     */
    fun getH265Support(): String {
        val hwSel = VideoUtil.baseValue
        val info = ApolloSDK.getH265HwSupportInfo(AppContextHolder.getContext())
        return info.toServerProtocolJsonString()
    }

    override fun hasFeature(featureDesc: String): Boolean {
        return VideoUtil.isGlobalOptionEnabled(featureDesc)
    }

    override fun isLogin(): Boolean {
        return MemberModel.getInstance().isSvipOrZVip
    }

    override fun isSVip(): Boolean {
        return MemberModel.getInstance().isSuperVip
    }

    override fun isZVip(): Boolean {
        return MemberModel.getInstance().isZVip
    }

    override fun userType(): String {
        return MemberModel.getInstance().memberType
    }

    override fun getRegion(): String {
        return CloudDriveHelper.getApiHost()
    }

    fun getVideoIxvaTecHost2(): String
        = CloudDriveHelper.getEnv().videoIxvaTecApiHost
    override fun isPlaying(): Boolean {
        return VideoUtil.isDolbyVisionSupported()
    }
    /**
     * Null and empty tokens both collapse to an empty string.
     */
    override fun getPlayerId(): String = SecretTokenStore.getToken().takeIf { !it.isNullOrEmpty() } ?: ""

    /**
     * The non-null assertion throws NullPointerException when buildBaseParams returns null. The
     * returned map is that same object changed in place: log_type gets a copy of the login_type
     * value, and app is "in" while ScreenMetrics reports the foreground and "out" otherwise.
     */
    override fun getHeaders(): Map<String, String> {
        val ucParams = VideoStatReporter.buildBaseParams()!!
        return ucParams.apply {
            val itag = ucParams.get("login_type")
            this["log_type"] = itag
            this["app"] = if (ScreenMetrics.INSTANCE.isForeground()) "in" else "out"
        }
    }

    /**
     * Returns null when SaveToManager yields no cached task for fid; otherwise the task's fields
     * are copied into a new record.
     */
    override fun getPendingPlayRecord(fid: String): PendingPlayVideoRecord? {
        val cached = SaveToManager.removeCachedTask(fid)
        return cached?.let {
            PendingPlayVideoRecord(
                entry = cached.savePath,
                audioQuality = when (AudioEffect.valueOf(cached.audioEffect.effect)) {
                    // Maps the task's effect to a quality label, for example INTELLIGENT_BASS
                    // gives "mega_bass"; NONE or any unlisted effect gives "common".
                    AudioEffect.INTELLIGENT_DOLBY -> "dolby_eac3"
                    AudioEffect.INTELLIGENT_VOICE -> "clear_voice"
                    AudioEffect.INTELLIGENT_BASS -> "mega_bass"
                    AudioEffect.INTELLIGENT_BINGO -> "surround"
                    else -> "common"
                },
                currentPosition = cached.startPos,
                originDownloadSpeed = cached.endPos,
                playSpeed = cached.playSpeed,
                cachekey = cached.saveName,
                serverCookie = cached.entryName,
                playData = cached.extraJson?.let {
                    // extraJson is decoded as CmsDataConfig through its string form; a null
                    // extraJson leaves pelreTo null.
                    val json = appJson
                    // The serializer is looked up at runtime from typeOf, and malformed JSON makes
                    // decodeFromString throw rather than yield null.
                    json.decodeFromString(
                        json.serializersModule.serializer(typeOf<CmsDataConfig>()),
                        it.toString()
                    ) as CmsDataConfig
                }
            )
        }
    }

    override fun getServiceCookies(
        serviceCookie: String
    ): Map<String, String> {
        return CloudDriveHelper.buildCookieHeaders(serviceCookie, null)
    }

    override fun startCache(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        priority: Int,
        extendStat: String
    ) {
        // Any Exception from PreloadManager.preload is caught and discarded, so startCache returns
        // normally even when preloading fails to start.
        try {
            PreloadManager.preload(
                videoId,
                cacheKey,
                videoUrl,
                header,
                timeConfig,
                priority,
                extendStat
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Flag 0 is Base64.DEFAULT, and the decoded bytes are read as UTF-8 by Kotlin's String
     * constructor.
     */
    override fun transformBase64(base64Str: String, nWrap: Int): String {
        return String(Base64.decode(base64Str, 0))
    }

    override fun buildPlayUrl(
        datasource: String,
        headers: Map<String, String>,
        options: Map<String, String>
    ): String = StringUtil.convertSwitchVideoInfoToOptionValue(
        datasource,
        headers,
        options
    )
    /**
     * Returns the condition parameters held by VideoEffectManager as the player options.
     */
    override fun getOptions(): Map<String, String> {
        return VideoEffectManager.getInstance().getConditionParams()
    }

    // Members of CloudPlayerApi with no counterpart above; each does the plain work its name says.
    override fun getAppKey(): String = AppContextHolder.getAppKey()

    override fun getDeviceId(): String = UtdidProvider.getUuid()

    override fun getUserId(): String = AccountManager.getInstance().getUid()

    override fun isNetworkAvailable(): Boolean = NetworkUtil2.isNetworkConnected()
}

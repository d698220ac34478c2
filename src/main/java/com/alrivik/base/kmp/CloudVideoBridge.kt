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
import serial.JavaTypeResolver
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import app.media2.JsonHolder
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
        return CloudDrivePreloadTips.getDomain()
    }

    override fun getUrlHost(url: String): String {
        return TextFormatter.toUrlPath(url)
    }

    override fun getAudioEffectName(audioEffect: AudioEffect): String? {
        // valueOf throws IllegalArgumentException when the effect name matches no AudioEffectMode
        // constant.
        val mode = AudioEffectMode.valueOf(audioEffect.effect)
        // NONE yields an empty string rather than null; the local d is never read.
        val cn = if (mode != AudioEffectMode.NONE) {
            val d = AudioEffectManager.DEFAULT_MODE
            AudioEffectManager.getInstance().getEffectConfig(mode)
        } else ""

        return cn

    }

    override fun getVideoSupports2(): String = VideoUtil.getVideoSupports()

    override fun getH265Support(): String {
        // hwSel is read but not used; the returned JSON comes only from the Apollo H.265 support
        // info.
        val hwSel = VideoUtil.baseValue
        val info = ApolloSDK.getH265HwSupportInfo(AppContextHolder.getContext())
        return info.toServerProtocolJsonString()
    }

    override fun isFeatureSupported(featureDesc: String): Boolean {
        return VideoUtil.isGlobalOptionEnabled(featureDesc)
    }

    override fun isMember(): Boolean {
        return MemberModel.getInstance().isSvipOrZVip
    }

    override fun isSVip(): Boolean {
        return MemberModel.getInstance().isSuperVip
    }

    override fun isMemberValid(): Boolean {
        return MemberModel.getInstance().isZVip
    }

    override fun getMemberType2(): String {
        return MemberModel.getInstance().memberType
    }

    override fun getCloudHost2(): String {
        return CloudDriveHelper.getCloudHost()
    }

    override fun getVideoIxvaTecHost2(): String
        = CloudDriveHelper.getEnv().videoIxvaTecApiHost
    override fun isHwEnabled(): Boolean {
        return VideoUtil.isDolbyVisionSupported()
    }
    /**
     * Null and empty tokens both become an empty string.
     */
    override fun getCachedString(): String = SecretTokenStore.getToken().takeIf { !it.isNullOrEmpty() } ?: ""

    override fun getStatParams(): Map<String, String> {
        // The non-null assertion throws if the reporter returns null.
        val ucParams = VideoStatReporter.buildBaseParams()!!
        // The map from buildBaseParams is modified in place and returned, so "log_type" copies
        // "login_type" and "app" is "in" when the screen is in the foreground and "out" otherwise.
        return ucParams.apply {
            val itag = ucParams.get("login_type")
            this["log_type"] = itag
            this["app"] = if (ScreenMetrics.INSTANCE.isForeground()) "in" else "out"
        }
    }

    override fun getPendingPlayRecord(fid: String): PendingPlayVideoRecord? {
        // removeCachedTask takes the task out of the cache, so a second call for the same fid
        // returns null.
        val cached = SaveToManager.removeCachedTask(fid)
        return cached?.let {
            PendingPlayVideoRecord(
                savePath = cached.savePath,
                audioEffect = when (AudioEffect.valueOf(cached.audioEffect.effect)) {
                    AudioEffect.INTELLIGENT_DOLBY -> "dolby_eac3"
                    AudioEffect.INTELLIGENT_VOICE -> "clear_voice"
                    AudioEffect.INTELLIGENT_BASS -> "mega_bass"
                    AudioEffect.INTELLIGENT_BINGO -> "surround"
                    else -> "common"
                },
                startPos = cached.startPos,
                endPos = cached.endPos,
                playSpeed = cached.playSpeed,
                saveName = cached.saveName,
                entryName = cached.entryName,
                pelreTo = cached.extraJson?.let {
                    // extraJson is decoded as CmsDataConfig through its string form; a null
                    // extraJson leaves pelreTo null.
                    val json = JsonHolder.getJson()
                    json.decode(
                        JavaTypeResolver.resolve(json.getModule(), typeOf<CmsDataConfig>()),
                        it.toString()
                    ) as CmsDataConfig
                }
            )
        }
    }

    override fun getVideoPlayHeaders(
        serviceCookie: String
    ): Map<String, String> {
        // The second argument is passed as null.
        return CloudDriveHelper.buildCloudVideoPlayHeaders(serviceCookie, null)
    }

    override fun startVideoCache(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        priority: Int,
        extendStat: String
    ) {
        // Every Exception from the preload is swallowed, so a failed cache start is silent to the
        // caller.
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

    override fun decodeBase64(base64Str: String, nWrap: Int): String {
        // Flag 0 is Base64.DEFAULT and nWrap is ignored; bytes are decoded with the platform
        // default charset, and malformed input throws IllegalArgumentException.
        return String(Base64.decode(base64Str, 0))
    }

    override fun convertSwitchInfo(
        datasource: String,
        headers: Map<String, String>,
        options: Map<String, String>
    ): String = StringUtil.convertSwitchVideoInfoToOptionValue(
        datasource,
        headers,
        options
    )
    override fun getAiConditionParams(): Map<String, String> {
        return VideoEffectManager.getInstance().getAIConditionParams()
    }
}

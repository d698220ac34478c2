package app.cloudvideo

import app.servicelocator.ServiceLocator
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingPlayVideoRecord

/**
 * Every method forwards unchanged to the delegate, so results, nulls and exceptions are exactly
 * those of the registered implementation.
 */
object CloudPlayerServiceProxy : CloudPlayerApi {

    /** This object, as callers name it. */
    @JvmField
    val instance: CloudPlayerServiceProxy = this

    /** The same object under the name Java callers use. */
    @JvmField
    val sInstance: CloudPlayerServiceProxy = this

    /**
     * Resolved once when the object is first touched; if no CloudPlayerApi is registered by then,
     * the not-null assertion throws and this object cannot be initialized.
     */
    private val delegate: CloudPlayerApi = ServiceLocator.getService(CloudPlayerApi::class.java, false)!!

    override fun getAppKey(): String {
        return delegate.getAppKey()
    }

    override fun getServiceCookies(serviceCookie: String): Map<String, String> {
        return delegate.getServiceCookies(serviceCookie)
    }

    override fun transformBase64(base64Str: String, mode: Int): String {
        return delegate.transformBase64(base64Str, mode)
    }

    override fun getDeviceId(): String {
        return delegate.getDeviceId()
    }

    override fun getHeaders(): MutableMap<String, String> {
        return delegate.getHeaders()
    }

    /**
     * All arguments pass through in the same order; no defaults or validation are applied here.
     */
    override fun startCache(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        mode: Int,
        extendStat: String
    ) {
        delegate.startCache(videoId, cacheKey, videoUrl, header, timeConfig, mode, extendStat)
    }


    override fun isLogin(): Boolean {
        return delegate.isLogin()
    }

    override fun getDomain(): String {
        return delegate.getDomain()
    }

    override fun getUserId(): String {
        return delegate.getUserId()
    }

    override fun getUserName(): String {
        return delegate.getUserName()
    }

    override fun isSVip(): Boolean {
        return delegate.isSVip()
    }

    /** The SVIP state as some callers spell it; the same answer as [isSVip]. */
    fun isSvip(): Boolean {
        return isSVip()
    }

    override fun hasFeature(featureDesc: String): Boolean {
        return delegate.hasFeature(featureDesc)
    }

    /** The feature check as some callers name it; the same answer as [hasFeature]. */
    fun getFeature(featureDesc: String): Boolean {
        return hasFeature(featureDesc)
    }

    /** The upscale (AI condition) parameters as stat callers name them; the same map as [getOptions]. */
    fun upscaleParams(): Map<String, String> {
        return getOptions()
    }

    /** The common stat parameters as stat callers name them; the same map as [getHeaders]. */
    fun commonParams(): MutableMap<String, String> {
        return getHeaders()
    }

    override fun userType(): String {
        return delegate.userType()
    }

    override fun isZVip(): Boolean {
        return delegate.isZVip()
    }

    override fun getOptions(): Map<String, String> {
        return delegate.getOptions()
    }

    override fun getRegion(): String {
        return delegate.getRegion()
    }

    override fun isNetworkAvailable(): Boolean {
        return delegate.isNetworkAvailable()
    }

    /**
     * Null comes straight from the delegate when it has no pending record for this fid.
     */
    override fun getPendingPlayRecord(fid: String): PendingPlayVideoRecord? {
        return delegate.getPendingPlayRecord(fid)
    }

    override fun buildPlayUrl(
        datasource: String,
        headers: Map<String, String>,
        options: Map<String, String>
    ): String {
        return delegate.buildPlayUrl(datasource, headers, options)
    }

    override fun getPlayerId(): String {
        return delegate.getPlayerId()
    }

    override fun isPlaying(): Boolean {
        return delegate.isPlaying()
    }

    /**
     * May return null when the delegate has no URL for the given effect.
     */
    override fun getAudioEffectUrl(audioEffect: AudioEffect): String? {
        return delegate.getAudioEffectUrl(audioEffect)
    }

    override fun resolveUrl(url: String): String {
        return delegate.resolveUrl(url)
    }
}

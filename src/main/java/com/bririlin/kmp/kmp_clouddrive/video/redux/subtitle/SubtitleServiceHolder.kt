/*
 * Holds the subtitle services for one player, obtaining the player controller, translator and
 * session service lazily from the bridge on first use. It keeps one list callback on the
 * controller and one load listener on the settings service. Each setter unregisters the old one
 * before registering the new one. release2 releases the controller and translator and removes the
 * listener.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.subtitle2.SubtitleListCallback
import app.subtitle2.SubtitleLoadCallback
import app.subtitle2.SubtitlePlayerBridge
import app.subtitle2.SubtitlePlayerController
import app.subtitle2.SubtitleSessionService
import app.subtitle2.SubtitleSettingsApi
import app.subtitle2.SubtitleTranslator

/**
 * 字幕相关的服务实例
 */
class SubtitleServiceHolder(
    private val service: SubtitlePlayerBridge,
    val externalDownloadService: SubtitleSettingsApi,
    private var callback: SubtitleListCallback? = null,
    private var listener: SubtitleLoadCallback? = null,
) {
    val stateStore: SubtitlePlayerController by lazy { createStateStore() }
    val downloadHelper: SubtitleTranslator by lazy { createDownloadHelper() }
    /**
     * sessionService and ixvaTecService below both return this same lazily created instance.
     */
    val subtitleLoader: SubtitleSessionService by lazy { createSubtitleLoader() }

    /** The AI subtitle session service under the name the submit middlewares use. */
    val sessionService: SubtitleSessionService
        get() = subtitleLoader

    /** The same AI subtitle session service under the name the auto-resume action uses. */
    val ixvaTecService: SubtitleSessionService
        get() = subtitleLoader

    private fun createStateStore(): SubtitlePlayerController {
        return service.playerController()
    }

    private fun createDownloadHelper(): SubtitleTranslator {
        return service.translator()
    }

    private fun createSubtitleLoader(): SubtitleSessionService {
        return service.sessionService()
    }

    /**
     * Reading stateStore and downloadHelper here creates them if they were never used, so
     * releasing can trigger their creation.
     */
    fun release2() {
        stateStore.release()
        downloadHelper.release()
        externalDownloadService.removeListener(listener)
    }

    fun setCallback(callback: SubtitleListCallback) {
        // The previous callback, possibly null, is removed first, so repeated calls leave only the
        // latest callback registered through this holder.
        stateStore.removeCallback(this.callback)
        this.callback = callback
        stateStore.addCallback(callback)
    }

    fun setListener(listener: SubtitleLoadCallback) {
        // The listener follows the same swap order as setCallback, so only the latest listener
        // stays registered and release2 removes that one.
        externalDownloadService.removeListener(this.listener)
        this.listener = listener
        externalDownloadService.addListener(listener)
    }
}

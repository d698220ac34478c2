/*
 * Hands the chat module's ten host-supplied service objects to their holder singletons in a single
 * call, so that later code reading those holders sees these objects. Only the first call assigns
 * anything; any later call returns at once and its arguments are dropped, even if they differ from
 * the first set.
 */
package app.chat.core

import app.delegate2.AccountDelegateHolder
import app.delegate2.AppHostDelegateHolder
import app.delegate2.CommonDelegateHolder
import app.delegate2.DownloaderDelegateHolder
import app.delegate2.EncryptDelegateHolder
import app.delegate2.EventCallback
import app.delegate2.LocationProvider
import app.delegate2.Signer
import app.delegate2.StatDelegateHolder
import app.delegate2.StatsReporter
import app.delegate2.TraceDelegateHolder
import app.delegate2.TraceFactory
import app.delegate2.UploaderDelegateHolder
import app.delegate2.UserInfoProvider
import app.delegate2.VoiceDelegateHolder
import app.delegate2.WebDelegateHolder
import app.delegate2.WebViewHost
import app.delegate2.WebViewProvider
import com.alrivik.chat.config.download.DownloaderDelegate
import com.alrivik.chat.upload.serivce.UploadLauncher

object ChatInitializer {
    /**
     * Set on the first init call and never reset, so each holder below is assigned at most once
     * while this object lives.
     */
    private var initialized = false

    fun init(
        chatAppHost: WebViewHost,
        chatCommonService: LocationProvider,
        fileUploader: UploadLauncher,
        chatTracer: TraceFactory,
        chatStatAgent: StatsReporter,
        chatAccount: UserInfoProvider,
        chatWebService: WebViewProvider,
        chatEncrypt: Signer,
        chatDownloader: DownloaderDelegate,
        chatAIVoiceConfig: EventCallback
    ) {
        if (initialized) return
        initialized = true



        // Some holders take the object directly and others through their instance property; each
        // assignment replaces whatever that holder held before.
        AppHostDelegateHolder.delegate = chatAppHost
        CommonDelegateHolder.instance.delegate = chatCommonService
        UploaderDelegateHolder.delegate = fileUploader
        TraceDelegateHolder.delegate = chatTracer
        StatDelegateHolder.instance.delegate = chatStatAgent
        AccountDelegateHolder.instance.delegate = chatAccount
        WebDelegateHolder.delegate = chatWebService
        EncryptDelegateHolder.delegate = chatEncrypt
        DownloaderDelegateHolder.delegate = chatDownloader
        VoiceDelegateHolder.delegate = chatAIVoiceConfig

    }

}

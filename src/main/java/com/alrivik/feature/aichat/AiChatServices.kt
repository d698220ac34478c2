/*
 * Connects the chat library to the host app: each nested class implements one library interface by
 * forwarding to a host service such as config, upload, tracing, stats, account, web window,
 * signing, download or voice input. registerServices builds one instance of each bridge and passes
 * them, with a file picker and a URL parameter processor, to ChatInitializer.init. UploadBridge
 * does the most work. It sends each upload down one of two pipelines, chosen by a remote config
 * flag and the file size, and it records per-step outcomes into a caller-supplied map.
 */
package com.alrivik.feature.aichat

import app.delegate2.EventCallback
import app.delegate2.Signer
import app.delegate2.StatsReporter
import app.delegate2.TraceFactory
import app.delegate2.UserInfoProvider
import app.delegate2.CompassWebViewFactory as WebViewFactory
import app.delegate2.WebViewProvider
import app.chat.core.ChatInitializer
import cms.CmsUtil
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import com.uc.sdk.cms.CMSService
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.AIOssTokenResponse
import com.alrivik.ai.oss.AIOssUploadHelper2
import com.alrivik.ai.oss.OssUploadParams
import com.alrivik.ai.oss.OssUploadResult
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.chat.config.ChatConfigItem
import com.alrivik.chat.config.download.DownloadListener2
import com.alrivik.chat.config.download.DownloadTask2
import com.alrivik.chat.config.download.DownloaderDelegate
import com.alrivik.chat.upload.serivce.DisposableWrapper
import com.alrivik.chat.upload.serivce.UploadCallback
import com.alrivik.chat.upload.serivce.UploadData
import com.alrivik.chat.upload.serivce.UploadLauncher
import com.alrivik.chat.upload.serivce.UploadResultListener
import com.alrivik.chat.upload.serivce.UploadTraceConfig
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.trace.TraceHelper2
import com.alrivik.feature.webwindow.WebWindowParams
import io.reactivex.android.schedulers.AndroidSchedulers
import app.logging2.UcLogger
import message.EventDispatcher
import message.MessageIds
import io.reactivex.Observable as RxObservable
import app.stat4.PageIdentity
import app.stat4.StatEvent
import rx.schedulers.SchedulerProvider

object AiChatServices {

    class UploadBridge : UploadLauncher {
        private val statsReporter: AIChatHelper = AIChatHelper()
        private val kmpUploader: AIUploadUtils = AIUploadUtils()

        override fun startUpload(
            uploadTask: UploadTraceConfig,
            scene: String?,
            chatBiz: String,
            entry: String,
            data: UploadData,
            timeoutSeconds: Int?,
            onStart: UploadResultListener,
            listener: UploadCallback
        ) {
            // Both conditions must hold: the flag must be exactly "1", and the size must be
            // strictly below the limit. With the default limit of 10485760, a file of exactly
            // 10485760 bytes takes the else branch. A limit that does not parse as a Long falls
            // back to the same default.
            val shouldUseKmp: Boolean = run {
                // A null fileSize throws here, before any upload starts, so no callback or
                // listener is notified.
                val fileSize = data.fileSize!!
                val limitStr = CMSService.getInstance()
                    .getParamConfig("cms_aichat_kmp_upload_android_max_size", "10485760")!!
                val maxSize = limitStr.toLongOrNull() ?: 10_485_760L

                val configValue = CMSService.getInstance()
                    .getParamConfig("cms_aichat_enable_kmp_upload_android", "1")
                // Any other value, including null, disables this pipeline.
                val isInternal = "1" == configValue

                isInternal && fileSize < maxSize
            }

            if (shouldUseKmp) {
                // One-element arrays act as mutable slots shared by reference. The observer (or
                // builder) that receives one can fill it in after this method has returned.
                val disposableHolder = arrayOfNulls<DisposableWrapper>(1)
                val filePath = data.filePath
                val fileMD5 = data.fileMD5
                val fileType = data.suffixType
                val statusCallback = UploadStatusCallback(listener, data)
                // Only FileInfoBuilder receives this slot. It starts empty for every upload.
                val mutableParamsHolder = arrayOfNulls<OssUploadParams>(1)

                // The path is mapped to upload info, then expanded into the upload stream.
                // subscribeOn puts the source and the map step on the io scheduler. observeOn
                // moves the callback handler and the observer onto the main thread. share()
                // multicasts, though only one subscriber is attached here.
                RxObservable.just(filePath)
                    .map(
                        UploadInfoMapper(
                            FileInfoBuilder(
                                fileMD5,
                                null,
                                fileType,
                                mutableParamsHolder
                            )
                        )
                    )
                    .subscribeOn(SchedulerProvider.io())
                    .flatMap(
                        ObservableMapper(
                            KmpUploadFunction(
                                uploadTask,
                                chatBiz,
                                entry,
                                filePath,
                                statusCallback
                            )
                        ) as io.reactivex.functions.Function<Any?, io.reactivex.ObservableSource<Any?>>
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(AIOssCallbackHandler()::invoke)
                    .share()
                    .subscribe(
                        UploadObserver(
                            disposableHolder,
                            onStart,
                            data,
                            listener
                        )
                    )
            } else {
                // This branch is the only user of scene and timeoutSeconds. A timeout of 30
                // becomes (true, 30), while null becomes (false, 0).
                val disposableHolder = arrayOfNulls<DisposableWrapper>(1)
                AIOssUploadHelper2.uploadFileSimple(
                    scene,
                    chatBiz,
                    entry,
                    data.filePath,
                    null,
                    data.fileMD5,
                    data.suffixType,
                    timeoutSeconds != null,
                    timeoutSeconds ?: 0,
                    UploadTaskCallback(listener, data)
                ).subscribe(
                    FileUploadObserver(
                        disposableHolder,
                        onStart,
                        data,
                        listener
                    )
                )
            }
        }

        /**
         * Writes into the caller's map instead of returning a value. Codes 1 to 3 each set a
         * "step_N" marker. Detail fields are added only when msg has the type expected for that
         * step. Other codes leave the map unchanged. A null field becomes the string "null"
         * through toString.
         */
        override fun onEvent(code: Int, msg: Any?, ext: MutableMap<String, String>) {
            when (code) {
                1 -> {
                    ext.put("step_1", "1")
                    (msg as? AIOssTokenResponse)?.let {
                        ext.put("step_1_code", it.code.toString())
                        ext.put("step_1_msg", it.msg.toString())
                    }
                }

                2 -> {
                    ext.put("step_2", "1")
                    (msg as? OssUploadResult)?.let {
                        // For code 2 with an OssUploadResult, this yields step_2, step_2_bucket,
                        // step_2_endpoint and step_2_object.
                        ext.put("step_2_bucket", it.bucket.toString())
                        ext.put("step_2_endpoint", it.endpoint.toString())
                        ext.put("step_2_object", it.objectKey.toString())
                    }
                }

                3 -> {
                    ext.put("step_3", "1")
                    (msg as? AIOssCallbackResponse)?.let {
                        ext.put("step_3_code", it.code.toString())
                        ext.put("step_3_msg", it.msg.toString())
                    }
                }
            }
        }
    }

    class TraceBridge : TraceFactory {
        override fun startTrace(
            spanName: String,
            traceId: String,
            traceName: String,
            sampling: Double
        ): SpanBuilder {
            // The library supplies the sampling rate; it is passed through unchanged.
            return TraceHelper2.newSpan(spanName, traceId, traceName, sampling)
        }

        override fun findSpan(
            traceId: String,
            spanId: String,
            traceName: String,
            timeout: Double
        ): Span? {
            // May return null when TraceHelper2 finds no span for these ids.
            return TraceHelper2.startSpanByTraceId(traceId, spanId, traceName, timeout)
        }
    }

    /**
     * Each method forwards to a fixed StatAgent or StatAgent2 call. Failure maps to onClick,
     * success to onExposure and info to trackPageEvent, so changing this mapping changes which
     * stat event the library's reports produce.
     */
    class StatBridge : StatsReporter {
        override fun reportStatus(
            eventType: Int,
            controlEvent: StatEvent,
            attributes: Map<String, String>?
        ) {
            StatAgent.onEvent(eventType, controlEvent, attributes)
        }

        override fun reportFailure(event: StatEvent?, attributes: Map<String, String>?) {
            StatAgent.onClick(event, attributes)
        }

        override fun reportEvent(
            pageName: String?,
            eventType: Int,
            controlName: String,
            category: String?,
            params: Map<String, String>?
        ) {
            StatAgent2.reportEvent(pageName, eventType, controlName, category, params)
        }

        override fun reportSuccess(event: StatEvent?, attributes: Map<String, String>?) {
            StatAgent.onExposure(event, attributes)
        }

        override fun reportInfo(
            event: PageIdentity?,
            attributes: Map<String, String>?
        ) {
            StatAgent.trackPageEvent(event, attributes)
        }
    }

    /**
     * Every call asks AccountManager.getInstance() afresh, so values reflect the current login
     * state and nothing is cached here.
     */
    class AccountBridge : UserInfoProvider {
        override fun getUid(): String {
            return AccountManager.getInstance().getUid()
        }

        override fun getSessionId(): String? {
            return AccountManager.getInstance().getKpsWg()
        }

        override fun isLoggedIn(): Boolean {
            return AccountManager.getInstance().isLoggedIn()
        }

        override fun getUserProperty(vCode: String): String? {
            // vCode is passed straight to getKpsSign.
            return AccountManager.getInstance().getKpsSign(vCode)
        }
    }

    class WebWindowBridge : WebViewProvider {
        /**
         * A new factory is created on every call.
         */
        override fun getWebViewProvider(): WebViewFactory {
            return CompassWebViewFactory()
        }

        /**
         * Rather than loading silently, this sends OPEN_WEB_WINDOW through the event dispatcher.
         * The url is carried as the window's channel, with progress style 1.
         */
        override fun preload(url: String) {
            val params = WebWindowParams().apply {
                channel = url
                progressStyle = 1
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
        }
    }

    class SignBridge : Signer {
        override fun signature(data: String): String {
            // The key is looked up by the current key index on every call, so a change of index
            // affects the next signature.
            return CryptoSigner.getInstance()
                .signature(EncryptModel.getInstance().getSignKey(EncryptModel.getInstance().getKeyIndex()), data)
        }
    }

    class DownloadBridge : DownloaderDelegate {
        override fun download(
            task: DownloadTask2,
            config: ChatConfigItem?,
            callback: DownloadListener2?
        ) {
            // Forwards unchanged; the callback may be null.
            ChatResourceDownloadManager.download(task, config, callback)
        }
    }

    /**
     * Translates the library's voice request into a message for the host's voice assistant.
     * sourceType is logged and sent as the message's first integer argument.
     */
    class VoiceSearchBridge : EventCallback {
        override fun onEvent(
            sourceType: Int,
            asrBizId: String?,
            yOffset: Int?,
            themeColor: Int?,
            gradientColor: Int?,
            buttonColor: Int?,
            tipWarningColor: Int?,
            errorToastGravity: Byte?
        ) {
            UcLogger.log(
                "AIVoiceSearchHelper",
                "callEvoVoiceAssistanceWithAUD called, from: ${sourceType}, asrBizId: $asrBizId"
            )

            val params = HashMap<String, String>().apply {
                // An empty or null id omits biz_id entirely instead of sending an empty value.
                if (!asrBizId.isNullOrEmpty()) {
                    put("biz_id", asrBizId)
                }
                // vad and trigger_mode are always sent with fixed values.
                put("vad", "0")
                // 从云控获取语音尾点时间
                val maxEndSilence = CmsUtil.getInt("cms_ai_nui_max_end_silence", 800)
                put("max_end_silence", maxEndSilence.toString())
                put("trigger_mode", "2")

                // Each optional value is added only when non-null, as a decimal string. A color
                // with the top bit set comes out negative; for example 0xFF000000 becomes
                // "-16777216".
                yOffset?.let { put("y_to_top", it.toString()) }
                themeColor?.let { put("theme_color_int", it.toString()) }
                gradientColor?.let { put("gradient_color", it.toString()) }
                buttonColor?.let { put("button_color", it.toString()) }
                tipWarningColor?.let { put("tip_warning_color", it.toString()) }
                errorToastGravity?.let { put("error_toast_gravity", it.toString()) }
            }

            EventDispatcher.getInstance().postMessage(
                MessageIds.EVO_VOICE_ASSISTANCE,
                sourceType,
                0,
                params
            )
        }
    }

    /**
     * Arguments are positional, so their order must match ChatInitializer.init's parameters. Each
     * call creates fresh bridge instances.
     */
    fun registerServices() {
        ChatInitializer.init(
            AiChatFilePicker(),
            UrlParamProcessor(),
            UploadBridge(),
            TraceBridge(),
            StatBridge(),
            AccountBridge(),
            WebWindowBridge(),
            SignBridge(),
            DownloadBridge(),
            VoiceSearchBridge()
        )
    }

}

/*
 * Keeps the image suggestion state in a StateFlow that the UI observes. loadSugConfig must run
 * first: it stores the provider's config as a fallback and turns showSug on only when that config
 * is non-null. requestSuggestion then requests suggestions for an uploaded file path and puts
 * either the response's extra or the stored fallback into the state. refreshRequestId shows the
 * fallback directly under a fresh id, and destroying the lifecycle owner cancels any pending
 * request.
 */
package com.alrivik.chat.input.imgsug

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.context2.Logger2
import app.util5.StringUtils2
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.function.FunctionRequestManager
import com.alrivik.chat.function.RequestTask
import com.alrivik.chat.upload.UploadFileData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID

/**
 * 图片推荐ViewModel
 */
class ImageSugVModel(
    private val lifecycle: LifecycleOwner,
    val context: ChatWindowContext,
    val scope: CoroutineScope,
) {

    private var currentTask: RequestTask? = null

    /**
     * This is the fallback config, shown when a request returns no extra, times out or fails.
     */
    private var sugConfig: ImageSugConfig? = null

    private val requestManager by lazy {
        FunctionRequestManager()
    }

    private val configLoader: ImageSugConfigProvider by lazy {
        ImageSugConfigSupplier().invoke() as ImageSugConfigProvider
    }

    private val _state = MutableStateFlow(ImageSugState())

    val state: StateFlow<ImageSugState> = _state.asStateFlow()

    /** Same as [state]. */
    fun uiState(): StateFlow<ImageSugState> = state

    init {
        lifecycle.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                cancelTask()
            }
        })
    }

    private fun cancelTask() {
        currentTask?.let {
            requestManager.cancel(it)
        }
    }

    /**
     * 使用CMS配置并生成新的请求id
     */
    fun refreshRequestId() {
        // The stored config goes into the state with a new random id, and no request is sent.
        _state.value = _state.value.copy(
            sugConfig = sugConfig,
            sugFrom = "cms",
            requestId = UUID.randomUUID().toString()
        )
    }

    /**
     * 请求图片推荐列表
     */
    fun requestSuggestion(fileData: UploadFileData?) = scope.launch {
        // Nothing is requested while showSug is false, which holds until loadSugConfig finds a
        // config.
        if (!_state.value.showSug) {
            return@launch
        }
        val path = fileData?.filePath
        if (path.isNullOrBlank()) {
            return@launch
        }
        // Only one request runs at a time, so a newer file cancels the one still pending.
        currentTask?.let {
            requestManager.cancel(it)
        }
        val task = RequestTask(
            path = path,
            entry = "chat",
            bizId = context.biz.bizKey
        )
        this@ImageSugVModel.currentTask = task

        try {
            _state.value = _state.value.copy(
                loading = true,
                requestId = task.resKey,
                sugFrom = "request"
            )
            // The CMS parameter gives the timeout in milliseconds, with 3000 as the default.
            val timeout = StringUtils2.parseLongOrDefault(
                CMSService.getInstance()
                    .getParamConfig("chat_img_sug_request_timeout", null),
                3000L)
            withTimeout(timeout) {
                val result = requestManager.request(task)
                // This is cleared so that a later cancelTask does not target a request that has
                // already finished.
                currentTask = null
                // For example, a null result.extra gives the stored config with sugFrom set to
                // cms, while a non-null extra is used with sugFrom set to request.
                val extra = result.extra ?: this@ImageSugVModel.sugConfig
                val from = if (result.extra == null) "cms" else "request"
                _state.value = _state.value.copy(
                    loading = false,
                    requestId = task.resKey,
                    sugFrom = from,
                    sugConfig = extra
                )
                ULog.i("ChatImgSug", "request function finish success=${result.ready} , functions=${result.functionList?.functions?.size} sug=${result.extra?.list?.size}")
            }
        } catch (e: TimeoutCancellationException) {
            ULog.e("ChatImgSug", "request function timeout , use cms instead")
            _state.value = _state.value.copy(
                loading = false,
                requestId = task.resKey,
                sugFrom = "cms",
                sugConfig = this@ImageSugVModel.sugConfig)
        } catch (e: Exception) {
            Logger2.error("", e)
            _state.value = _state.value.copy(
                loading = false,
                requestId = task.resKey,
                sugFrom = "cms",
                sugConfig = this@ImageSugVModel.sugConfig)
        }
    }

    /**
     * 加载配置种
     */
    fun loadSugConfig() {
        val list = configLoader.getImageSugList()
        this@ImageSugVModel.sugConfig = list
        // The displayed config is reset to null, so nothing is listed until refreshRequestId or a
        // request fills it in.
        _state.value = _state.value.copy(
            sugConfig = null,
            showSug = list != null
        )
    }
}

package com.alrivik.feature.mellazo2.vm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.mellazo.state.MellaZoGenerateState
import app.mellazo.state.MellaZoLoadingViewState
import com.alibaba.fastjson.JSON
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.mellazo2.bean.MellaZoGenerateData
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.net.MellaZoClient
import com.alrivik.feature.mellazo2.net.MellaZoRequestSign
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkApiClient
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkResponse
import mellazo.result.MellaZoStatState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Drives one generation of the native result page. Each step posts a [MellaZoGenerateState]; the
 * result view reacts to it and calls the next step: login check, loading, reference-image upload,
 * optional polish (deep think), then the generate request for a picture or a video.
 */
class MellaZoResultViewModelNew : ViewModel() {

    private val _viewState = MutableLiveData<MellaZoGenerateState>()
    val viewState: LiveData<MellaZoGenerateState> get() = _viewState

    /** The params of the current request. */
    var currentParams: MellaZoUrlQueryParams? = null

    /** The params the shown result was generated with. */
    var params: MellaZoUrlQueryParams? = null

    /** Set while a generate request runs. */
    val busyFlag = AtomicBoolean(false)

    /** Set while the polish / deep-think request runs. */
    val polishFlag = AtomicBoolean(false)

    var generateJob: Job? = null

    val deepThinkClient = MellaZoDeepThinkApiClient()

    private val client = MellaZoClient()

    /** Uptime in ms when the last generation started, 0 before any. */
    var generateStartTime: Long = 0L

    /** Result code of the last generation: 0 success, -1 none yet or failed without a code. */
    var generateResultCode: Int = -1

    /** The loading state the loading view shows now. */
    var loadingState: MellaZoLoadingViewState? = null
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every state is delivered on its own turn of the main queue, in posting order, so states
     * posted back to back (or from inside an observer) are each seen by the view.
     */
    private fun post(state: MellaZoGenerateState) {
        mainHandler.post { _viewState.value = state }
    }

    fun initWithParams(params: MellaZoUrlQueryParams) {
        currentParams = params
        MellaZoStatState.setQueryParams(params)
        post(MellaZoGenerateState.BeforeCheckLoginAndBind(params))
    }

    fun checkLoginAndBind(h5Params: MellaZoUrlQueryParams) {
        post(MellaZoGenerateState.AfterCheckLoginAndBind(AccountManager.getInstance().isLogin(), h5Params))
    }

    fun regenerate(h5Params: MellaZoUrlQueryParams) {
        currentParams = h5Params
        busyFlag.set(true)
        generateStartTime = android.os.SystemClock.uptimeMillis()
        generateResultCode = -1
        val loading = if (h5Params.hasRefImg()) {
            val isCloudDrive = h5Params.fileUrl.isNullOrEmpty() && !h5Params.clouddriveImgUrl.isNullOrEmpty()
            MellaZoLoadingViewState.RefImageLoading(
                h5Params.q,
                if (isCloudDrive) h5Params.clouddriveImgUrl else h5Params.fileUrl ?: h5Params.materialUrl,
                h5Params.materialUrl2,
                isCloudDrive
            )
        } else {
            MellaZoLoadingViewState.SampleLoading(h5Params.q)
        }
        post(MellaZoGenerateState.LoadingBegin(loading))
        if (h5Params.hasRefImg() && h5Params.materialId.isNullOrEmpty()) {
            post(MellaZoGenerateState.UploadRefImgBefore(h5Params.fileUrl?.takeIf { it.isNotEmpty() } ?: h5Params.clouddriveImgUrl, h5Params.entry))
        } else {
            afterUpload(h5Params)
        }
    }

    fun handleLoadingState(state: MellaZoLoadingViewState) {
        loadingState = state
    }

    /**
     * The reference image reaches the generate request by its url; a local path that is not
     * uploaded yet cannot be sent and fails the generation.
     */
    fun uploadOssSync(fileUrl: String?, entry: String?) {
        val params = currentParams ?: return
        if (fileUrl.isNullOrEmpty() || !(fileUrl.startsWith("http://") || fileUrl.startsWith("https://"))) {
            fail("图片上传失败", null)
            return
        }
        post(MellaZoGenerateState.UploadRefImgSuccess)
        afterUpload(params)
    }

    private fun afterUpload(params: MellaZoUrlQueryParams) {
        if (params.needPolish || params.needDeepThink) {
            post(MellaZoGenerateState.PolishBefore(params, params.needDeepThink))
        } else {
            post(MellaZoGenerateState.GenerateBefore(buildReqData(params)))
        }
    }

    private fun buildReqData(params: MellaZoUrlQueryParams): String =
        JSON.toJSONString(params.toGenerateParams())

    /**
     * Polishes the query (deep think when asked); the responses stream into the loading view, and
     * the polished text becomes the query of the generate request.
     */
    fun requestPolish(queryParams: MellaZoUrlQueryParams, isDeepThink: Boolean) {
        polishFlag.set(true)
        val textFlow = MutableSharedFlow<MellaZoDeepThinkResponse>(replay = 1, extraBufferCapacity = 64)
        post(MellaZoGenerateState.LoadingBegin(MellaZoLoadingViewState.DeepThinkingLoading(isDeepThink, textFlow)))
        var polished: String? = null
        var failed = false
        deepThinkClient.requestDeepThinkingPolish(
            if (isDeepThink) "deep_thinking" else "txt_polish",
            queryParams.q,
            queryParams.features,
            object : MellaZoDeepThinkApiClient.Callback2 {
                override fun onRequestSent(postData: String) {}

                override fun onEvent(res: MellaZoDeepThinkResponse) {
                    res.isDeepThink = isDeepThink
                    res.mellaZoUrlQueryParams = queryParams
                    res.data?.messages?.lastOrNull()?.content?.takeIf { it.isNotEmpty() }?.let { polished = it }
                    textFlow.tryEmit(res)
                }

                override fun onError(error: Throwable) {
                    failed = true
                    val res = MellaZoDeepThinkResponse()
                    res.isDeepThink = isDeepThink
                    res.mellaZoUrlQueryParams = queryParams
                    res.msg = error.message
                    textFlow.tryEmit(res)
                }

                override fun onComplete() {
                    polishFlag.set(false)
                    if (failed) {
                        busyFlag.set(false)
                        return
                    }
                    polished?.let { queryParams.polish = it }
                    post(MellaZoGenerateState.PolishBeforeSuccess)
                    post(MellaZoGenerateState.GenerateBefore(buildReqData(queryParams)))
                }
            }
        )
    }

    fun generateSync(reqData: String) {
        generate("/1/ai/image/query/function", reqData)
    }

    fun generateVideoSync(reqData: String) {
        generate("/1/ai/video/query/function", reqData)
    }

    private fun generate(api: String, reqData: String) {
        val params = currentParams
        busyFlag.set(true)
        post(MellaZoGenerateState.GenerateIng)
        generateJob = CoroutineScope(Dispatchers.Main).launch {
            val query = MellaZoRequestSign.buildSignedParams(api, reqData, isGet = false).second
            val response = try {
                client.requestGenerate(api, reqData, query).await()
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            val body = response?.string()
            val json = try {
                body?.let { JSON.parseObject(it) }
            } catch (e: Exception) {
                null
            }
            val code = json?.getString("code")
            val data = json?.getJSONObject("data")
            if (response == null || !response.isSuccessful || data == null) {
                fail(json?.getString("msg") ?: "生成失败", code ?: response?.statusCode()?.toString())
                return@launch
            }
            val genData = try {
                JSON.toJavaObject(data, MellaZoGenerateData::class.java)
            } catch (e: Exception) {
                null
            }
            if (genData == null) {
                fail("生成失败", code)
                return@launch
            }
            this@MellaZoResultViewModelNew.params = params
            generateResultCode = 0
            busyFlag.set(false)
            post(MellaZoGenerateState.GenerateSuccess(genData))
        }
    }

    private fun fail(reason: String?, errCode: String?) {
        busyFlag.set(false)
        generateResultCode = errCode?.toIntOrNull() ?: -1
        post(MellaZoGenerateState.LoadingFail(reason, errCode))
    }

    override fun onCleared() {
        generateJob?.cancel()
        deepThinkClient.cancelRequest()
    }
}

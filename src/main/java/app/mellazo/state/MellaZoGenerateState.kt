package app.mellazo.state

import com.alrivik.feature.mellazo2.bean.MellaZoGenerateData
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams

/**
 * The steps of one generation on the result page, in the order the view model posts them: the
 * login check, loading, the reference-image upload, the optional polish, the generate request and
 * its outcome.
 */
sealed class MellaZoGenerateState {

    class BeforeCheckLoginAndBind(val h5Params: MellaZoUrlQueryParams) : MellaZoGenerateState()

    class AfterCheckLoginAndBind(val isSuccess: Boolean, val h5Params: MellaZoUrlQueryParams) : MellaZoGenerateState()

    class LoadingBegin(val loadingViewState: MellaZoLoadingViewState) : MellaZoGenerateState()

    class UploadRefImgBefore(val fileUrl: String?, val entry: String?) : MellaZoGenerateState()

    object UploadRefImgSuccess : MellaZoGenerateState()

    class PolishBefore(val queryParams: MellaZoUrlQueryParams, val isDeepThink: Boolean) : MellaZoGenerateState()

    object PolishBeforeSuccess : MellaZoGenerateState()

    /** reqData is the JSON body of the generate request. */
    class GenerateBefore(val reqData: String) : MellaZoGenerateState()

    object GenerateIng : MellaZoGenerateState()

    class GenerateSuccess(val genData: MellaZoGenerateData?) : MellaZoGenerateState()

    class LoadingFail(val reason: String?, val errCode: String?) : MellaZoGenerateState()
}

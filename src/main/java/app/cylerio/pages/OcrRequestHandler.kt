/*
 * Answers reload requests for one page index by turning the page's stored data into a
 * ScanTabOcrParam and submitting it to the attached tab OCR manager, with the caller's callback
 * wrapped. Each request is tied to a CallbackToFutureAdapter future that the wrapper completes
 * with true when a result arrives, or with false when no manager is attached. Selected pages with
 * a pending result wait for it and submit its text pair instead of their crop data.
 */
package app.cylerio.pages

import android.util.Pair
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.scan.ScanTabOcrParam
import app.scan.StudyEditCallback
import app.study.imagemodel.OcrImageInfo
import app.support.MainThreadExecutor
import app.util5.StringUtils2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper

class OcrRequestHandler(private var dataManager: DataManager, private val entry: String) :
    WebResultJsEventHelper.ReloadHandler {
    var resultCallback: StudyEditCallback? = null
    private var model: BaseTabOcrManager? = null

    fun setTabOcrManager(manager: BaseTabOcrManager?) {
        model = manager
    }

    /**
     * A blank grade is first filled from resultCallback's lookup by index and image name, when
     * that returns a non-empty value.
     */
    override fun reload(i: Int, biz: String?, call: ValueCallback2<BaseTabOcrManager.OcrResult>?) {
        val image: OcrImageInfo = dataManager.getPage(i)
        if (StringUtils2.isBlank(image.grade)) {
            val fallback: String? = resultCallback?.findItemValue(i, image.subjectName)
            if (!fallback.isNullOrEmpty()) {
                image.grade = fallback
            }
        }
        // The future completes only when OcrCallback sets true, and it is kept only if the page
        // has no pending check yet and a manager is attached to answer it.
        val wait = CallbackToFutureAdapter.getFuture { resolver: CallbackToFutureAdapter.Completer<Boolean> ->
            handleImage(image, i, biz, call, resolver)
        }
        if (image.pendingCheck == null && model != null) {
            image.pendingCheck = wait
        }
    }

    private fun handleImage(
        image: OcrImageInfo,
        idxParent: Int,
        biz: String?,
        call: ValueCallback2<BaseTabOcrManager.OcrResult>?,
        out: CallbackToFutureAdapter.Completer<Boolean>
    ): Any? {
        val wrapped = OcrCallback(call, image, idxParent, out)
        // The listener runs on the main thread once the pending result completes, so the
        // submission happens later and the future stays open until then.
        if (image.isSelected && image.resultCallback != null) {
            // submit only once the pending result is available
            val runner = Runnable { handleAnswer(image, idxParent, biz, wrapped) }
            image.resultCallback!!.addListener(runner, MainThreadExecutor.getInstance())
        } else {
            image.resultCallback.toString()
            val requestModel = ScanTabOcrParam(
                image.cropRectF,
                image.detectRect,
                image.grade,
                image.subjectName,
                idxParent,
                biz,
                dataManager.getPageCount(),
                image.isSelected,
                image.answerList,
                image.questionType,
                image.editRecord,
                image.sourceFrom,
                entry
            )
            // With no manager attached nothing is submitted and the future completes with false.
            val inst = model ?: run { out.set(false); return null }
            inst.submit(requestModel, wrapped, true)
        }
        return Unit
    }

    private fun handleAnswer(image: OcrImageInfo, idxParent: Int, biz: String?, wrapped: OcrCallback) {
        // The pending result must be a Pair of recognized text and hint, and the cast throws on
        // any other type. Both values replace the page's crop-based request data, and the corners
        // are sent as null.
        val model = image.resultCallback!!.get() as Pair<String, String>
        image.hint = model.second
        image.recognizedText = model.first
        model.toString()
        val payload = ScanTabOcrParam(
            null,
            null,
            model.second,
            model.first,
            idxParent,
            biz,
            dataManager.getPageCount(),
            image.isSelected,
            image.answerList,
            image.questionType,
            image.editRecord,
            image.sourceFrom,
            entry
        )
        val inst = this.model ?: run { wrapped.guard.set(false); return }
        inst.submit(payload, wrapped, true)
    }

    /**
     * Falls back to four x,y corner pairs spanning 0 to 1 on both axes when the result has no
     * coordinates.
     */
    private fun defaultCorners(corners: FloatArray?): FloatArray {
        return corners ?: floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
    }

    /**
     * Forwards the result to the caller first, then fills the page's missing fields. The detect
     * corners, the crop corners if they are also missing, and the rotation from errorCode are set
     * only while detectRect is null, and grade is set only while empty. onItemUpdated is sent only
     * for pages that are not selected.
     */
    private inner class OcrCallback(
        private val downstream: ValueCallback2<BaseTabOcrManager.OcrResult>?,
        private val ref: OcrImageInfo,
        private val position: Int,
        val guard: CallbackToFutureAdapter.Completer<Boolean>
    ) : ValueCallback2<BaseTabOcrManager.OcrResult> {
        override fun onReceiveValue(value: BaseTabOcrManager.OcrResult) {
            downstream?.onReceiveValue(value)
            if (ref.detectRect == null) {
                ref.detectRect = defaultCorners(value.coordinates)
                if (ref.cropRectF == null) {
                    ref.cropRectF = defaultCorners(value.coordinates)
                }
                ref.setRotation(value.errorCode)
            }
            val type = value.sourceType
            if (!type.isNullOrEmpty()) {
                if (ref.grade.isNullOrEmpty()) {
                    ref.grade = value.sourceType
                }
                if (!ref.isSelected) {
                    resultCallback?.onItemUpdated(position, value.sourceType, ref.subjectName)
                }
            }
            guard.set(true)
        }
    }
}

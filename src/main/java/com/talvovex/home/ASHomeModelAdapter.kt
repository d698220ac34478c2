/*
 * Exposes AI-studio network requests to Java callers through RequestCallBack instead of suspend
 * functions. Each request method launches a coroutine on the main dispatcher, awaits a result from
 * AIStudioDataAPI or ASCreditModel, and sends a code of 0 to onSuccess and any other code to
 * onFailure with the server message. Some methods also catch exceptions and report them as code
 * -1. showImagePreview is separate: it builds an Image from an upload task and opens a photo
 * viewer over the given view.
 */
package com.talvovex.home

import android.view.View
import mellazo.upload.MellaZoTask
import account.AccountFacade
import appenv.AppEnvironment
import cms.PelreTo
import app.privacy.PrivacyDisclaimer
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import com.bririlin.kmp_ai_studio.credit.ASCreditResultData
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponseSchema
import com.bririlin.kmp_ai_studio.http.data.NoteDelete
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeData
import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.photoviewer.h5.viewCoordinates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * 用于java侧调用
 */
object ASHomeModelAdapter {

    /**
     * Returns without calling back when privacy is not agreed or the config value is 0, so a
     * caller waiting on back gets no answer in those cases.
     */
    @JvmStatic
    fun pushUpdateDevice(status: Int, back: RequestCallBack<Any>? = null) {
        val ctx = AppEnvironment.getContext()
        if (!PrivacyDisclaimer.isAgreed(ctx)) {
            return
        }
        // A missing key reads as the default 0, which also disables the request.
        if (PelreTo.getInt("cms_as_update_device_env", 0) == 0) {
            return
        }

        // The scope is created per call and kept nowhere, so no caller can cancel the request.
        CoroutineScope(Dispatchers.Main).launch {
            // This call sits outside any try block, so a thrown exception does not reach back.
            AIStudioDataAPI.pushUpdateDevice(status).run {
                if (code == 0 ) {
                    back?.onSuccess(this)
                } else {
                    back?.onFailure(code, msg)
                }
            }
        }
    }

    /**
     * 请求模板详情
     */
    @JvmStatic
    fun reqTemplateDetail(id: String?, back: RequestCallBack<ASHomeIdeaTemplateData?>?) {
        CoroutineScope(Dispatchers.Main).launch {
            // A null id is sent as an empty string, and the size of 1 asks for a single template;
            // an empty or missing list gives onSuccess(null).
            AIStudioDataAPI.queryTemplateDetail("304", null, id ?: "", null, 0L, 1).run {
                if (code == 0) {
                    back?.onSuccess(data?.list?.firstOrNull())
                } else {
                    back?.onFailure(code, msg)
                }
            }
        }
    }

    /**
     * 请求模板详情
     */
    fun getTemplateDetailList(ids: List<String>?, requestCallBack: RequestCallBack<List<ASHomeIdeaTemplateData>>?) {
        CoroutineScope(Dispatchers.Main).launch {
            // Ids are sent as one comma-joined string with a matching size, e.g. ["a","b"] gives
            // "a,b" and 2; null ids send null and 0.
            AIStudioDataAPI.queryTemplateDetail("304",
                null,
                ids?.joinToString(","),
                null,
                0L,
                ids?.size ?: 0,
            ).run {
                if (code == 0) {
                    // A missing list is reported as an empty list, and return@launch stops the
                    // failure call below from also running.
                    requestCallBack?.onSuccess(data?.list ?: mutableListOf())
                    return@launch
                }
                requestCallBack?.onFailure(code, msg)

            }
        }
    }

    /**
     * Any exception from the request is reported as onFailure(-1, message).
     */
    @JvmStatic
    fun queryRemain(back: RequestCallBack<SpecialEffectConsumeData?>?) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val r = AIStudioDataAPI.queryRemain()
                if (r.code == 0) {
                    back?.onSuccess(r.data)
                } else {
                    back?.onFailure(r.code, r.msg)
                }
            } catch (e: Exception) {
                back?.onFailure(-1, e.message)
            }
        }
    }

    @JvmStatic
    fun queryCreditCheckBalance(
        createScene: String,
        back: RequestCallBack<ASCreditResultData?>?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Same code-based routing as queryRemain, but the result comes from the credit
                // model for the given scene.
                ASCreditModel.reqCreditCheckBalance(createScene).run {
                    if (code == 0) {
                        back?.onSuccess(data)
                    } else {
                        back?.onFailure(code, msg)
                    }
                }
            } catch (e: Exception) {
                back?.onFailure(-1, e.message)
            }
        }
    }

    @JvmStatic
    fun deleteNote(
        noteIds: List<String>,
        back: RequestCallBack<NoteDelete>?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            AIStudioDataAPI.deleteNotes(noteIds).let { result ->
                if (result.code == 0) {
                    // Passes the whole result object, not only its data.
                    back?.onSuccess(result)
                } else {
                    back?.onFailure(result.code, result.msg)
                }
            }
        }
    }

    fun getTemplateFeed(
        enterFrom: String?,
        newest: Boolean,
        lastLocation: String?,
        templateId: String?,
        tabId: String?,
        tabName: String?,
        reqExtras: Map<String, Any>?,
        requestCallBack: RequestCallBack<AIStudioResponseSchema>?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // With newest set, mode "ENTER" loads the first page; otherwise "DOWN" pages on from
            // lastLocation, ten items at a time.
            AIStudioDataAPI.queryTemplateFeed(
                "mobile",
                enterFrom ?: "",
                mode = if (newest) "ENTER" else "DOWN",
                size = 10,
                lastLocation = lastLocation ,
                templateId = templateId,
                tabId = tabId,
                tabName = tabName,
                reqExtras = reqExtras
            ).run {
                if (code == 0) {
                    requestCallBack?.onSuccess(this )
                } else {
                    requestCallBack?.onFailure(code, msg)
                }
            }
        }
    }

    /**
     * Returns false without showing anything when the task, material id or material URL is
     * missing, and true once the viewer is shown.
     */
    fun showImagePreview(task: MellaZoTask?, uploadImageView: View): Boolean {
        val task = task ?: return false
        val materialId = task.resolveMaterialId()
        val materialUrl = task.resolveMaterialUrl()
        if (materialId.isNullOrEmpty() || materialUrl.isNullOrEmpty()) {
            return false
        }
        val image = Image()
        image.url = materialUrl
        // The same URL serves for display, CDN and download.
        image.cdnUrl = materialUrl
        image.downloadUrl = materialUrl
        image.materialId = materialId
        val photoViewer = CommonPhotoViewer()
        // The upload view's coordinates are passed together with the image source.
        photoViewer.setImageSource(ImageSource.NativeImage(image), uploadImageView.viewCoordinates())
        photoViewer.layoutBinder = PhotoViewerLayoutBinder()
        photoViewer.imageBinder = ImageViewBinder()
        photoViewer.show()
        return true
    }

    /**
     * Uses the caller's scope when given, so cancelling that scope cancels the request; null data
     * ends the coroutine with no callback.
     */
    fun queryRemain(
        scope: CoroutineScope?,
        data: ASHomeIdeaTemplateData?,
        originFunctionStr: String?,
        requestCallback: RequestCallBack<SpecialEffectConsumeData?>?
    ) {
        val scope = scope ?: CoroutineScope(Dispatchers.Main)
        scope.launch {
            try {
                val data = data ?: return@launch
                // PLAYFUL_VIDEO templates consume an effect instead of only querying the remaining
                // count.
                val r = if (data.type == "PLAYFUL_VIDEO") {
                    // A null string is read as "[]", so the first object is null and effectType
                    // falls back to 0.
                    val jsonArray = JSONArray(originFunctionStr ?: "[]")
                    val originFunction = jsonArray.optJSONObject(0)
                    val effectId = originFunction?.optString("effect_id")
                    val effectType = originFunction?.optInt("effect_type") ?: 0

                    AIStudioDataAPI.consumeEffect(
                        userId = AccountFacade.uid,
                        type = effectType,
                        templateId = data.id ?: ""
                    )

                } else {
                    AIStudioDataAPI.queryRemain()
                }
                if (r.code == 0) {
                    requestCallback?.onSuccess(r.data)
                } else {
                    requestCallback?.onFailure(r.code, r.msg)
                }
            } catch (e: Exception) {
                // A malformed originFunctionStr throws a JSONException, which is reported here as
                // -1, with an empty message if the exception has none.
                requestCallback?.onFailure(-1, e.message ?: "")
            }
        }
    }
}

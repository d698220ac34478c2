/*
 * Routes six "ai." JS API methods from a web page to native features: image choose events, file
 * upload, the editor, the image picker, the photo viewer and credit balance updates. execute logs
 * each call and branches on the method name. Each branch then answers through the callback itself,
 * hands the callback to a listener or request object, or sends nothing. shouldInvokeInMainThread
 * puts four of the six methods on the main thread, so upload and editor run on whatever thread
 * calls execute.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.ulog.ULog
import com.alrivik.ai.oss.AIOssUploadHelper2
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewJsData
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper
import com.ucweb.common.util.network.URLUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import app.picmode.MainThreadHelper
import message.EventDispatcher
import event.EventDispatcher2
import message.MessageIds
import event.NotificationIds
import org.json.JSONObject
import picker.PickerRequest

/**
 * @Description:封装一些AI picture相关的JSApi的接口
 */
class AiCommonJsHandler : JsApiExecutor {
    override fun checkAuth(
        jsApiName: String?,
        permissionName: String?,
        contextInfo: String?
    ): Boolean {
        return JsSdkManager.getInstance().checkPermission(jsApiName, permissionName, contextInfo)
    }

    /**
     * Upload and editor are absent here, which is why the editor branch posts its task through
     * MainThreadHelper and the upload branch chooses a looper itself.
     */
    override fun shouldInvokeInMainThread(methodName: String?): Boolean {
        return (ON_IMAGE_CHOOSE_ACTION == methodName
                || OPEN_IMAGE_PICKER == methodName
                || IMAGE_ALBUM_API == methodName || ON_CREDIT_AMOUNT_UPDATE == methodName)
    }

    override fun execute(
        method: String?,
        jsApiParams: JSONObject,
        jsResponseCallbackId: Int,
        contextInfo: String?,
        jsResultCallback: ResultCallback?
    ): String {
        // The value printed as windowId is jsResponseCallbackId, and the whole params object is
        // serialised with fastjson.
        ULog.i(
            "JsApiAiCommonHandler",
            "execute method=[" + method + "], windowId=[" + jsResponseCallbackId
                    + "], args=" + JSON.toJSONString(jsApiParams)
        )
        // Only the image-choose branch sets result, and it is sent once after the branch chain;
        // every other branch answers inside itself, passes the callback on, or never answers.
        var result: JSApiResult? = null
        if (ON_IMAGE_CHOOSE_ACTION == method) {
            //拍照及本地相册等选图行为
            EventDispatcher2.getInstance()
                .dispatch(NotificationIds.NOTIFY_IMAGE_CHOOSE_ACTION, 0, 0, jsApiParams)
            // OK with an empty object is sent right after the synchronous dispatch, not after an
            // image is picked.
            result = JSApiResult(
                JSApiResult.JsResultStatus.OK,
                JSONObject()
            )
        } else if (UPLOAD_FILE_TO_OSS == method) { //上传图片到OSS
            // Missing keys fall back to the opt defaults: empty strings, false for use_multipart
            // and 0 for part_size.
            val bizId = jsApiParams.optString("biz_id")
            val entry = jsApiParams.optString("entry")
            val fileUrl = jsApiParams.optString("file_url")
            val fileFrom: String = jsApiParams.optString("file_from")
            val fileName = jsApiParams.optString("file_name")
            val fileMd5 = jsApiParams.optString("file_md5")
            val fileType = jsApiParams.optString("file_type")
            val useMultiPart = jsApiParams.optBoolean("use_multipart")
            val partSize = jsApiParams.optInt("part_size")
            // Upload results are observed on the calling thread's Looper when it has one,
            // otherwise on the main Looper, because AndroidSchedulers.from needs a Looper; the
            // returned Disposable is not kept.
            val looper =
                if (Looper.myLooper() != null) Looper.myLooper() else Looper.getMainLooper()
            AIOssUploadHelper2.uploadFileSimple(
                null,
                bizId,
                entry,
                fileUrl,
                fileName,
                fileMd5,
                fileType,
                useMultiPart,
                partSize,
                UploadProgressListener(this)
            )
                .observeOn(AndroidSchedulers.from(looper))
                .subscribe(UploadResultObserver(this, jsResultCallback))
        } else if (OPEN_AI_PIC_EDITOR == method) {
            val data: MellaZoJumpData = parseJumpData(jsApiParams.toString())!!
            if (TextUtils.isEmpty(data.clouddrive_img_url) && URLUtil.isNetworkUrl(data.file_url)) {
                data.clouddrive_img_url = data.file_url
            }
            // The jump task goes through MainThreadHelper.post since this method is not in the
            // main-thread list, and OK is sent without waiting for the task.
            MainThreadHelper.post(MellaZoJumpTask(data))
            if (jsResultCallback != null) {
                jsResultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            }
        } else if (OPEN_IMAGE_PICKER == method) {
            // Defaults are a limit of 1 and local-only false; the callback travels inside
            // PickerRequest, so nothing is answered here.
            val limit = jsApiParams.optInt(PICKER_LIMIT, 1)
            val onlyLocal = jsApiParams.optBoolean(PICKER_ONLY_LOCAL, false)
            val request = PickerRequest(
                onlyLocal, limit,
                ImagePickerCallback(this, jsResultCallback)
            )
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_OPEN_IMAGE_PICKER, 0, 0, request)
        } else if (IMAGE_ALBUM_API == method) {
            try {
                val data = JSON.parseObject(
                    jsApiParams.toString(),
                    PhotoViewJsData::class.java
                )
                // A null parse result skips the viewer yet still answers OK; only a thrown
                // exception answers UNKNOWN_ERROR.
                if (data != null) {
                    PhotoViewerHelper.setupViewer(data)
                }
                jsResultCallback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            } catch (e: Exception) {
                jsResultCallback?.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""))
            }
        } else if (ON_CREDIT_AMOUNT_UPDATE == method) {
            // A missing uid becomes an empty string and a missing totalAmount becomes 0; this
            // branch sends no callback result.
            val uid = jsApiParams.optString("uid")
            val totalAmount = jsApiParams.optLong("totalAmount")
            ASCreditManager.updateTotalAmount(uid, totalAmount, null)
        }
        if (jsResultCallback != null && result != null) {
            jsResultCallback.onResult(result)
        }
        // Always empty; callers get results only through the callback.
        return ""
    }

    companion object {
        //选图相关事件action
        private const val ON_IMAGE_CHOOSE_ACTION = "ai.onImageChooseAction"

        //上传到OSS相关action
        private const val UPLOAD_FILE_TO_OSS = "ai.uploadFileToOSS"

        //打开AI图片编辑器
        private const val OPEN_AI_PIC_EDITOR = "ai.openMellaZoEditor"

        //打开图片选择器
        private const val OPEN_IMAGE_PICKER = "ai.openImagePicker"

        //打开相册
        private const val IMAGE_ALBUM_API = "ai.imageAlbumAPI"

        //积分余额变化
        private const val ON_CREDIT_AMOUNT_UPDATE = "ai.onCreditAmountUpdate"
        private const val PICKER_LIMIT = "limit"
        private const val PICKER_ONLY_LOCAL = "only_local"

        /**
         * A parse exception yields a fresh MellaZoJumpData instead of propagating. When
         * clouddrive_img_url is empty and file_url is a network URL, the file URL is copied over,
         * so input with only an http file_url ends with both fields equal.
         */
        @JvmStatic
        fun parseJumpData(jsonContent: String?): MellaZoJumpData? {
            try {
                val data = JSON.parseObject(
                    jsonContent,
                    MellaZoJumpData::class.java
                )
                //做一次兼容，没有clouddrive_img_url，单是有file_url的话就用file url作为参数
                if (data != null) {
                    if (TextUtils.isEmpty(data.clouddrive_img_url)
                        && URLUtil.isNetworkUrl(data.file_url)
                    ) {
                        data.clouddrive_img_url = data.file_url
                    }
                }
                return data
            } catch (e: Exception) {
                return MellaZoJumpData()
            }
        }
    }
}

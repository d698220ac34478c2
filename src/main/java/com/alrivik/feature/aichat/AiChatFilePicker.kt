/*
 * Sends the host's file and image pick requests to the app's message-based pickers, and answers a
 * few host queries from app-wide config. pickFileWithType packs its options into a map and sends
 * SELECT_FILE. pickFile packs image options into a JSONObject wrapped in JSApiParams and sends
 * PICK_IMAGE. Each request carries a ResultCallback, either FileSelectCallback or
 * FilePickResultCallback, which later turns the picker's JSON answer into a PickOriginResult of
 * LocalFile entries and passes it to the caller's ValueCallback. Both callbacks, and pickFile's
 * option building, give the caller an empty PickOriginResult on failure instead of no answer.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSApiResult
import com.alrivik.MainActivity
import com.alrivik.chat.upload.PickOriginResult
import com.alrivik.config.ReleaseConfig
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.permission.scene.StorageScene
import app.camera2.WebCacheLoader
import app.chat.core.LocalFile
import app.delegate2.WebViewHost
import app.host.HostLocator
import app.jssdk.ResultCallback
import aichat.flags.ConfigFlags
import settings.SettingsManager
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import java.util.HashMap

class AiChatFilePicker : WebViewHost {

    override fun dispatchJson(params: JSONObject) {
        JSApiBizHandler.openBradaVanV2(params)
    }

    override fun isReady(): Boolean {
        return ReleaseConfig.isDevRelease();
    }

    override fun pickFileWithType(
        maxCount: Int, fileFilter: String,
        pickedCallback: ValueCallback<PickOriginResult>
    ) {

        // The caller's maxCount goes to maxFileCount, while the separate maxCount key is always
        // 10000 here. fileFilter is passed through unchanged.
        val singleSelectParams = HashMap<String, Any>().apply {
            put("selectFileMode", true)
            put("multiFileFilter", true)
            put("maxCount", 10000)
            put("entry", "ai_chat")
            put("maxFileCount", maxCount)
            put("export_mode", "jsapi")
            put("enableFileLimit", false)
            put("fileFilter", fileFilter)
            put("storage_permission_request_string",
                ResourceUtil.getString(R.string.QFileSystemFileGuideView_ai_chat_permission_string_eb2e7661))
            put("title", "选择文件")
            put("importTxt", "确认上传")
            put("needDownloadWXFile", true)
            put("wxImportFileCount", 1)
            put("wxImportFilterType", "ALL_DOC")
            // Whether the picker offers its import option depends on ConfigFlags' first flag, read
            // anew on every call.
            put("wxImportEnable", ConfigFlags.instance.isFirstFlagEnabled())

            // The picker answers through this callback, so the caller's ValueCallback is invoked
            // only when the picker reports back.
            put("jsCallback",
                FileSelectCallback(pickedCallback))
        }
        EventDispatcher.getInstance().sendMessage(
            MessageIds.SELECT_FILE,
            0,
            0,
            singleSelectParams)
    }

    override fun pickFile(
        maxCount: Int,
        selectCamera: Boolean,
        pickedCallback: ValueCallback<PickOriginResult>
    ) {
        val select_file_param = JSONObject()
        // Only option building can fail inside this try. On failure the caller gets an empty
        // result and no PICK_IMAGE message is sent.
        try {
            select_file_param.put("file_type", "image") // 图片类型
            select_file_param.put("maxCount", maxCount) // 最大选取图片的数量
            select_file_param.put("scene", StorageScene.FILE_MANAGER) // 业务场景
            select_file_param.put("enableTakePhoto", selectCamera) // 展示拍照按钮
            select_file_param.put("enableGif", false)

            // The data title is shown only when the camera button is hidden, while the header data
            // is always shown.
            select_file_param.put("showDataTitle", !selectCamera) // show header
            select_file_param.put("showHeaderData", true) // show header
            select_file_param.put("showImagePickerFolderAlways", true)

        } catch (e: Exception) {
            pickedCallback.onReceiveValue(PickOriginResult())
            return
        }
        // 回调
        val callback = FilePickResultCallback(pickedCallback)
        // The message payload is an array holding the wrapped options and then the
        // FilePickResultCallback, in that order.
        val params = JSApiParams()
        params.setParams(select_file_param)
        EventDispatcher.getInstance()
            .sendMessage(MessageIds.PICK_IMAGE, 0, 0, arrayOf<Any?>(params, callback))
    }

    override fun canGoBack(): Boolean {
        return RuntimeSettings.sIsMainProcess
    }

    override fun getCookie(key: String, defaultValue: String?): String? {
        return SettingsManager.getInstance().getValue(key, defaultValue)
    }

    override fun getActivityClass(): Class<out Activity> {
        return MainActivity::class.java
    }

    /**
     * Converts SELECT_FILE answers. The JSApiResult status decides success, and each entry of the
     * result's data array is read from its path key, with no source type set.
     */
    class FileSelectCallback(val callback: ValueCallback<PickOriginResult>) : ResultCallback {
        override fun onResult(result: JSApiResult?) {
            // A null result also fails this check, so the !! below never sees null.
            if (result?.getStatus() != JSApiResult.JsResultStatus.OK) {
                callback.onReceiveValue(PickOriginResult())
                return
            }
            try {
                val jsonObject = JSONObject(result!!.getResult())
                val array = jsonObject.optJSONArray("data")
                // A missing or empty data array yields an empty PickOriginResult rather than a
                // code-0 result with no files.
                if (array == null || array.length() == 0) {
                    callback.onReceiveValue(PickOriginResult())
                    return
                }
                val fileList = mutableListOf<LocalFile>()
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i)
                    obj?.let {
                        val path = it.optString("path")
                        // The cache lookup runs before the path check, and it needs the host's web
                        // cache to be a WebCacheLoader. A failed cast lands in the catch below.
                        val cacheId = (HostLocator.getInstance().getWebCache() as WebCacheLoader).loadFromCache(path)
                        // Null entries and entries without a path are dropped. If every entry is
                        // dropped, the result still has code 0 and an empty list.
                        if (!path.isNullOrEmpty()) {
                            val localFile = LocalFile(
                                path,
                                cacheId
                            )
                            fileList.add(localFile)
                        }
                    }
                }
                callback.onReceiveValue(PickOriginResult(0, fileList))

            } catch (e: Exception) {
                // Any JSON parse or cast failure gives the caller an empty result.
                callback.onReceiveValue(PickOriginResult())
            }
        }
    }

}

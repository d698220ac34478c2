/*
 * Routes a deep link, given as a module name plus a flat parameter map, to the AI studio screen it
 * names. handleLink picks one branch per module. Home tabs and publish are opened by sending
 * messages through EventDispatcher, and editor links go to openEditor. openEditor either opens an
 * editor directly or first shows an image picker whose callback opens it. Video results call
 * controllers, and video publishing posts a task. When a branch does not return early, a
 * next_deeplink value is posted as a further task; an exception thrown while handling makes the
 * call return false.
 */
package ai.deeplink

import search.tools.MellaZoSwitch
import android.text.TextUtils
import android.util.Log
import app.aistudio.model.PublishParams
import app.config2.ServiceLazyHolder
import cms.PelreTo
import com.talvovex.home.OpenParams
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplatePublishData
import com.alrivik.feature.aivideo.controller.AiVideoPreviewController
import com.alrivik.feature.videotemplate.controller.AiVideoTemplateController
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import picker.PickerRequest
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

class DeeplinkParser {
    companion object {
        /**
         * 分发处理不同模块的请求。
         * @param module 模块名称（如 "create", "idea", "space", "creator", "retouch"）。
         * @param parameters 传入的参数（包括 action 和 action_data）。
         * @return 如果成功处理，返回 true；否则返回 false。
         */
        fun handleLink(module: String, parameters: Map<String, String>): Boolean {
            // 1. 模块名称有效性校验
            if (module.isEmpty()) {
                // Empty module names are rejected before any parameter is read.
                Log.e("ASDeepLinkParser", "Invalid link: Module is empty")
                return false
            }

            // One try wraps every branch and dispatch, so a thrown exception becomes a false
            // result instead of reaching the caller.
            try {
                // 提取通用参数
                val action = parameters["action"]
                val actionData = parameters["action_data"]

                // Read up front but acted on only after a branch finishes without returning.
                val nextDeeplink = parameters["next_deeplink"]

                when (module) {
                    "create", "idea", "space", "creator", "retouch" -> {
                        // Tab index per module: create and creator map to 1, space to 2, retouch
                        // to 3 and idea to 0; the outer when already limits module to these five,
                        // so the else arm is never taken.
                        val tabType = when (module) {
                            "create", "creator" -> 1
                            "space" -> 2
                            "retouch" -> 3
                            "idea" -> 0
                            else -> 0
                        }

                        val params = OpenParams().apply {
                            this.tabType = tabType
                            pageSource = parameters["enter_from"]
                            this.action = action
                            this.actionData = actionData
                            // The whole parameter map goes along as extras, so the opened page can
                            // read keys this parser does not name.
                            extras = parameters
                        }
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_STUDIO_HOME, 0, 0, params)
                    }
                    "editor" -> {
                        // openEditor returns true on every path and its result is not checked, so
                        // this branch always continues to the next_deeplink step.
                        openEditor(action, actionData, parameters)
                    }

                    "publish" -> {
                        val publishParams = PublishParams()
                        val enterFrom = parameters["enter_from"]
                        // A missing enter_from becomes an empty string, and isEditPic is true only
                        // for the text true in any letter case, because toBoolean accepts nothing
                        // else.
                        publishParams.enterFrom= enterFrom ?: ""
                        val data = parameters["data"]
                        publishParams. data = publishParams.parseData(data)
                        val isEditPic = parameters["isEditPic"]?.toBoolean()
                        publishParams. isEditPic =  isEditPic ?: false
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_STUDIO_PUBLISH, 0, 0, publishParams)
                    }
                    "txt_image_to_video_result" -> {
                        // This branch has its own try, so decode errors return false here. A
                        // missing or empty data skips the block, and the link still counts as
                        // handled.
                        try {
                            val data = parameters["data"]
                            val enterFrom: String?= parameters["enter_from"]
                            if (!data.isNullOrEmpty()) {
                                val store = ServiceLazyHolder.primaryStore
                                // data is decoded by the shared primary store into a
                                // SpaceItemContent, using a serializer looked up from the store's
                                // module for that type.
                                val dataItem = store.decodeFromString(
                                    store.serializersModule.serializer(
                                        typeOf<SpaceItemContent>()
                                    ), data
                                ) as SpaceItemContent
                                // The controller's result is returned directly, so next_deeplink
                                // is not posted for this module.
                                return AiVideoPreviewController.openPreviewVideo(
                                    SpaceItem(
                                        null, null,
                                        dataItem, mutableMapOf()
                                    ), enterFrom, false
                                );
                            }
                        } catch (e: Exception) {
                            Log.e("ASDeepLinkParser", "Failed to open video result: ${e.message}", e)
                            return false
                        }
                    }

                    "playful_video_result" -> {
                        val enterFrom: String? = parameters["enter_from"] ?: ""
                        val data = parameters["data"]
                        val recordId = parameters["record_id"]
                        val templateId = parameters["template_id"]
                        val templateName = parameters["template_name"]
                        // At least one of data or record_id is required. data wins when both are
                        // present, and in that case template_id and template_name go unused.
                        if (data.isNullOrEmpty() && recordId.isNullOrEmpty())
                            return false
                        if (!data.isNullOrEmpty()) {
                            // If data does not yield a history item, the call returns false
                            // instead of falling back to record_id.
                            val item = AiHistoryData.jsonToObject(data)
                            if (item == null)
                                return false
                            AiVideoTemplateController.OpenFromHistory(
                                recordId,
                                item, enterFrom
                                , false
                            )
                        } else if (!recordId.isNullOrEmpty()){
                            // Only record_id is present here, so the controller gets the id with
                            // the optional template id and name instead of a decoded item.
                            AiVideoTemplateController.OpenFromHistory(
                                recordId,
                                templateId,
                                templateName,
                                enterFrom
                            )
                        }
                    }

                    "playful_video_publish" -> {
                        val enterFrom = parameters["enter_from"] ?: ""
                        // Each step must produce a value: a missing data, an undecodable history
                        // item or a null template processor returns false before anything is
                        // posted.
                        val jsonStr = parameters["data"] ?: return false
                        val item = AiHistoryData.jsonToObject(jsonStr) ?: return false

                        val templates = AiVideoTemplateProcessor.create(item)
                            ?: return false

                        try {
                            // A failure in creating the publish data, serializing it or parsing it
                            // as JSON returns false; toJson is called twice, once for the
                            // emptiness check and once for parsing.
                            val pags = AiVideoTemplatePublishData.create(templates)
                                ?: return false

                            if (TextUtils.isEmpty(pags.toJson())) {
                                return false
                            }

                            // Resulting payload: {enter_from, data: {pags: [pags JSON],
                            // sourceTemplateId if non-null, sourceTemplateName if non-null,
                            // hasRefImages: true, sourceRecordId}}.
                            val data = JSONObject()
                            data.put("enter_from", enterFrom)

                            val postData = JSONObject()
                            // postData is attached before it is filled, and the JSONObject keeps
                            // the reference, so later puts still show up inside data.
                            data.put("data", postData)

                            val pagsData = JSONObject(pags.toJson())
                            val jsonArray = JSONArray()
                            jsonArray.put(pagsData)
                            postData.put("pags", jsonArray)

                            templates.templateId?.let { postData.put("sourceTemplateId", it) }
                            templates.templateName?.let { postData.put("sourceTemplateName", it) }
                            postData.put("hasRefImages", true)
                            postData.put("sourceRecordId", item.recordId)

                            // The publish open is handed to ThreadManager as an OpenPublishUrlTask
                            // carrying the payload, not run in this method.
                            ThreadManager.post(2, OpenPublishUrlTask(data))

                        } catch (t: Throwable) {
                            Log.e("ASDeepLinkParser", "Failed to build publish data: ${t.message}", t)
                            return false
                        }
                    }
                    else -> {
                        // Unknown modules are logged and refused, and their next_deeplink is not
                        // followed.
                        Log.e("ASDeepLinkParser", "Unknown module: $module")
                        parameters?.toString()
                        return false
                    }

                }

                // 5. 处理 next_deeplink
                if(!nextDeeplink.isNullOrEmpty()){
                    // Reached only by branches that did not return early; the follow-up link is
                    // posted as an OpenUrlTask.
                    ThreadManager.post(2, OpenUrlTask(nextDeeplink))
                }
                parameters?.toString()
                return true
            } catch (e: Exception) {
                // Catches exceptions from any branch or dispatch, and the log names the module to
                // tell them apart.
                Log.e("ASDeepLinkParser", "Error handling link '$module': ${e.message}", e)
                return false
            }
        }


        /**
         * Opens an editor for an editor-module link and returns true on every path. If action is
         * auto_prompt_edit and action_data is present, it reads a prompt from action_data and
         * shows a one-image picker whose callback opens the image editor with that prompt.
         * Otherwise the parameters decide: history opens the text editor with fid, a non-empty img
         * opens the URL editor, a preview-only cookie link opens the URL editor with a fixed item,
         * and anything else shows the picker.
         */
        private fun openEditor(action: String?, actionData: String?, parameters: Map<String, String>?): Boolean {
            action?.let {
                if ("auto_prompt_edit" == it && actionData != null) {
                    var prompt = ""
                    try {
                        val json = JSONObject(actionData)
                        // Invalid JSON or a missing prompt key leaves the prompt empty, and the
                        // picker still opens.
                        prompt = json.optString("prompt", "")
                    } catch (e: JSONException) {
                        Log.e("ASDeepLinkParser", "Failed to parse actionData JSON", e)
                    }

                    val modeId = parameters?.get("mode")
                    var editFrom = parameters?.get("edit_from")
                    // A non-empty edit_from wins; otherwise enter_from is used, and that may also
                    // be null.
                    if (editFrom.isNullOrEmpty()) {
                        editFrom = parameters?.get("enter_from")
                    }

                    val opener = ImageEditorOpener(modeId)
                    val mCallbackFile = PromptImagePickCallback(opener, editFrom, prompt)
                    val info = PickerRequest(!MellaZoSwitch.isEnabled(), 1, mCallbackFile)
                    EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_IMAGE_PICKER, 0, 0, info)
                    return true
                }
            }
            val modeId = parameters?.get("mode")
            val editFrom = parameters?.get("edit_from")?.takeIf { it.isNotEmpty() } ?: parameters?.get("enter_from")
            // Missing keys default to empty strings, and need_cookie defaults to false, so the
            // checks below need no null handling.
            val fid = parameters?.get("fid") ?: ""
            val img = parameters?.get("img") ?: ""
            val needCookie = parameters?.get("need_cookie") ?: "false"
            val cloudDriveFid = parameters?.get("clouddrive_fid") ?: ""
            val previewImg = parameters?.get("preview_img") ?: ""

            // Order matters: the history test runs first, so a history link that also has img
            // still opens the text editor with fid.
            if ("history" == editFrom) {
                val opener = TextEditorOpener(modeId)
                opener.onResult(EditOpenParam(fid, editFrom, false, cloudDriveFid, previewImg))
            } else if (img.isNotEmpty()) {
                val opener = UrlEditorOpener(modeId)
                opener.onResult(EditOpenParam(img, editFrom, needCookie.toBoolean(), cloudDriveFid, previewImg))
            } else if (img.isBlank() && !previewImg.isBlank()
                && needCookie.toBoolean()
                && PelreTo.getBoolean("cms_as_editor_preview_enable", true)
            ) {
                // Reached with an empty img, a non-blank preview_img, need_cookie true and
                // cms_as_editor_preview_enable on (it defaults to true). UrlEditorOpener navigates
                // only for a non-empty item, and the literal faker_url meets that while
                // preview_img is passed alongside.
                val opener = UrlEditorOpener(modeId)
                opener.onResult(
                    EditOpenParam(
                        "faker_url",
                        editFrom,
                        needCookie.toBoolean(),
                        cloudDriveFid,
                        previewImg
                    )
                )
            } else {
                // Fallback when no usable image source is given: the user picks one image, and
                // DeeplinkImagePickCallback passes it to the image editor.
                val opener = ImageEditorOpener(modeId)
                val mCallbackFile = DeeplinkImagePickCallback(opener, editFrom)
                val info = PickerRequest(!MellaZoSwitch.isEnabled(), 1, mCallbackFile)
                EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_IMAGE_PICKER, 0, 0, info)
            }
            parameters?.toString()
            return true
        }
    }
}

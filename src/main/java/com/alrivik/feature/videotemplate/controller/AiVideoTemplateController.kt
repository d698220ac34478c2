/*
 * Opens and tracks video template preview windows. The companion's entry points check a template
 * or record, pack the arguments into a map and dispatch MSG_OPEN_VIDEO_TEMPLATE_PREVIEW. onMessage
 * then waits for login and builds a preview view model and window, pushing both. Weak references
 * to the view models are kept in one stack per window stack index, and the front entry of the
 * current index receives the shown, refresh and close events. The picker entry points open an
 * image picker or start a generation task directly, with no preview window.
 */
package com.alrivik.feature.videotemplate.controller

import android.os.Message
import android.text.TextUtils
import account.ids.AccountLoginGuard
import com.talvovex.wellevex.WelleVexHelper
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.task.PAGVideoTaskEmitter
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.videotemplate.view.AiVideoTemplatePreviewWindow
import com.alrivik.ui.base.controller.BaseController
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds
import login.LoginBindCallback
import login.LoginResultListener
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.UUID

class AiVideoTemplateController: BaseController() {
    // preview view models, one stack per window stack index
    private val mViewModelRefMap = HashMap<Int, LinkedList<WeakReference<AiVideoTemPreviewViewModel>>>()

    /**
     * Creates the stack for the current index on first use, so it never returns null and each
     * index gets its own list.
     */
    private fun getViewModelStack(): LinkedList<WeakReference<AiVideoTemPreviewViewModel>> {
        val windowId = windowManager.getCurrentStackIndex()
        var stack = mViewModelRefMap[windowId]
        if (stack == null) {
            stack = LinkedList()
            mViewModelRefMap[windowId] = stack
        }
        return stack;
    }

    override fun onMessage(what: Int, msg: Message) {
        val viewModelStack = getViewModelStack()
        // push adds at the front, so first is the most recently opened preview for this index. On
        // an empty stack the shown and close branches do nothing.
        val viewModelRef = if (viewModelStack.isEmpty()) null else viewModelStack.first
        val viewModel = viewModelRef?.get();
        if (MessageIds.MSG_OPEN_VIDEO_TEMPLATE_PREVIEW == what) {
            // The stack was fetched before the login wait, so the new view model goes into the
            // stack of the index that was current when the message arrived. The body runs only
            // when ensureLogin invokes it.
            AccountLoginGuard.ensureLogin { _ ->
                val params = msg.obj as HashMap<*, *>
                val scene = params["scene"] as Int
                val data = params["template"] as AiVideoTemplate?
                val recordId = params["recordId"] as String?
                val templateId = params["templateId"] as String?
                val templateName = params["templateName"] as String?
                val fromEnter = params["from"] as String?
                val onlyPreview = (params["onlyPreview"] as? Boolean) ?: false
                val reqId = params["req_id"] as String?
                val newViewModel = AiVideoTemPreviewViewModel(windowManager, scene)
                newViewModel.setFrom(fromEnter)
                newViewModel.previewReady = onlyPreview
                newViewModel.setTemplateInfo(recordId, templateId, templateName)
                newViewModel.setReqId(reqId)
                // The record-only entry point sends no template, so the view model then gets only
                // the record id, template id and name.
                if (data != null) {
                    newViewModel.setTemplate(data)
                }
                val aiResultVideoWindow = AiVideoTemplatePreviewWindow(context, windowManager, newViewModel)
                aiResultVideoWindow.init()
                viewModelStack.push(WeakReference(newViewModel))
                windowManager.pushWindow(aiResultVideoWindow, true)
            }
        } else if (MessageIds.MSG_VIDEO_TEMPLATE_PREVIEW_SHOWN == what) {
            viewModel?.notifyWindowShown()
        } else if (MessageIds.MSG_VIDEO_TEMPLATE_PREVIEW_CLOSED == what) {
            // Pops only when the closing object in msg.obj is the same instance as the live front
            // entry. A close for any other instance, or with a collected front reference, leaves
            // the stack as it is.
            if (viewModelStack.isNotEmpty() && viewModel != null && viewModel === msg.obj) {
                viewModelRef?.clear();
                viewModelStack.pop();
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
        // Only the front preview of the current stack index is refreshed.
        if (NotificationIds.NOTIFY_REFRESH_VIDEO_TEMPLATE_PREVIEW == what) {
            val viewModelStack = getViewModelStack()
            val viewModelRef = if (viewModelStack.isEmpty()) null else viewModelStack.first
            val viewModel = viewModelRef?.get();
            viewModel?.refreshPlayback()
        }
    }

    /**
     * The runnable runs only after login-and-bind reports success through CheckLoginCallback.
     */
    private fun checkLogin(r: Runnable) {
        val callback = CheckLoginCallback(r)
        ULog.i("AiAuthorize", "login and bind start")
        QuarkAiAuthorizeHelper.loginIfNeeded(LoginBindCallback(callback))
    }

    class CheckLoginCallback(private val runnable: Runnable) : LoginResultListener {
        override fun onLoginResult(result: Boolean) {
            // A failed login drops the runnable without any callback.
            if (result) {
                runnable.run()
            }
        }
    }

    companion object {

        /**
         * Converts history data and returns false if the result is null, has an unsupported
         * version or has invalid material. Otherwise it sends the open message with scene 2 and
         * the req id from the data's extra, and returns true once the message is sent.
         */
        @JvmStatic
        fun OpenFromHistory(recordId: String?, data: AiHistoryData?, fromEnter: String?, onlyPreview: Boolean?): Boolean {
            val template = convert(data)
            // showErrorToast only toasts for null or an unsupported version, so a template that
            // fails only isMaterialValid returns false with no toast.
            if (template == null || !template!!.isSupportVersion() || !template.isMaterialValid()) {
                showErrorToast(template)
                return false
            }
            val params = HashMap<String, Any?>()
            params["scene"] = 2
            params["recordId"] = recordId
            params["template"] = template
            params["from"] = fromEnter
            params["onlyPreview"] = onlyPreview
            params["req_id"] = data?.extra?.reqId
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_VIDEO_TEMPLATE_PREVIEW, 0, 0, params)
            return true;
        }

        /**
         * Same flow as the AiHistoryData variant, but the req id is read from the item's content
         * extra.
         */
        @JvmStatic
        fun OpenFromHistory(recordId: String?, data: SpaceItem?, fromEnter: String?, onlyPreview: Boolean?): Boolean {
            val template = convert(data)
            if (template == null || !template!!.isSupportVersion() || !template.isMaterialValid()) {
                showErrorToast(template)
                return false
            }
            val params = HashMap<String, Any?>()
            params["scene"] = 2
            params["recordId"] = recordId
            params["template"] = template
            params["from"] = fromEnter
            params["onlyPreview"] = onlyPreview
            params["req_id"] = data?.content?.extra?.reqId
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_VIDEO_TEMPLATE_PREVIEW, 0, 0, params)
            return true;
        }

        /**
         * Takes a ready template. The map has no req_id entry, so the handler passes null to
         * setReqId.
         */
        @JvmStatic
        fun OpenFromHistory(recordId: String?, data: AiVideoTemplate?, fromEnter: String?, onlyPreview: Boolean?): Boolean {
            if (data == null || !data!!.isSupportVersion() || !data.isMaterialValid()) {
                showErrorToast(data)
                return false
            }
            val params = HashMap<String, Any?>()
            params["scene"] = 2
            params["recordId"] = recordId
            params["template"] = data
            params["from"] = fromEnter
            params["onlyPreview"] = onlyPreview
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_VIDEO_TEMPLATE_PREVIEW, 0, 0, params)
            return true;
        }

        /**
         * Only recordId is required; null or empty returns false with no toast. No template goes
         * into the map, so the preview gets only the ids and the name.
         */
        @JvmStatic
        fun OpenFromHistory(recordId: String?, templateId: String?, templateName: String?, fromEnter: String?): Boolean {
            if (TextUtils.isEmpty(recordId)) {
                return false;
            }
            val params = HashMap<String, Any?>()
            params["scene"] = 2
            params["recordId"] = recordId
            params["templateId"] = templateId
            params["templateName"] = templateName
            params["from"] = fromEnter
            params["onlyPreview"] = false
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_VIDEO_TEMPLATE_PREVIEW, 0, 0, params)
            return true;
        }

        /**
         * Checks only the version, not the material. It opens the picker with an
         * ImageUploadCallback, which starts generation once images are chosen.
         */
        @JvmStatic
        fun OpenFromPicker(data: AiVideoTemplate?, fromEnter: String?): Boolean {
            if (data == null || !data!!.isSupportVersion()) {
                showErrorToast(data)
                return false
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_IMAGE_PICKER, 0, 0, ImageUploadCallback(data, fromEnter))
            return true;
        }

        /**
         * Skips the picker. It starts a PAGVideoTaskEmitter with a fresh UUID and the template's
         * actCode as template id, then submits the emitter's spaceItem.
         */
        @JvmStatic
        fun OpenFromPicker(data: AiVideoTemplate?, uploadImages: List<UploadImageInfo>,
                           fromEnter: String?): Boolean {
            if (data == null || !data!!.isSupportVersion()) {
                showErrorToast(data)
                return false
            }
            val taskId = UUID.randomUUID().toString()
            val templateId = data.actCode
            val taskEmitter = PAGVideoTaskEmitter()
            taskEmitter.start(taskId, data, uploadImages, templateId)
            WelleVexHelper.submitInsertTask(taskEmitter.spaceItem, fromEnter)
            return true;
        }

        @JvmStatic
        private fun convert(data: SpaceItem?): AiVideoTemplate? {
            return AiVideoTemplateProcessor.create(data)
        }

        @JvmStatic
        private fun convert(data: AiHistoryData?): AiVideoTemplate? {
            return AiVideoTemplateProcessor.create(data)
        }

        /**
         * Picks one of two toast tasks; a non-null template with a supported version shows
         * nothing.
         */
        @JvmStatic
        private fun showErrorToast(template: AiVideoTemplate?) {
            if (template == null) {
                ThreadManager.post(2, ShowDataInvalidToastTask());
            } else if (!template.isSupportVersion()) {
                ThreadManager.post(2, ShowVersionNotSupportedToastTask());
            }
        }

    }

}

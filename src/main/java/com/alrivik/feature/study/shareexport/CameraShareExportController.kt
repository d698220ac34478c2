/*
 * Opens and closes the camera share and export screens in response to dispatched message codes,
 * checking each payload's type before it builds a window or dialog. Each export-style window gets
 * its own LifecycleDispatcher and a ShareExportWindowCallback, which drives that dispatcher from
 * window state changes and handles the back key. The dispatcher is created before the window is
 * pushed, and the callback tears it down when the window reports state 13. A CMS flag, read once
 * and cached in the companion, decides whether back on an export window asks for confirmation or
 * exits at once. On resume, a one-shot reflow flag can show a popup that opens a web page and
 * reports statistics.
 */
package com.alrivik.feature.study.shareexport

import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import cms.PelreTo
import message.EventDispatcher
import message.MessageIds
import account.ids.ToolbarItemIds
import logging.Logger
import app.quanovel.share.ExportResultListener
import app.quanovel.share.QuanoVelHandler
import home.popup.PopupActionListener
import app.prefs2.SharedPrefs
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.SoftInfo
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType
import com.alrivik.feature.study.main.export.IExportManager
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.feature.study.quanovel.PhotoShareExportWindow
import com.alrivik.feature.study.privacy.PrivacyFeatureManager
import com.alrivik.feature.study.result.LifecycleDispatcher
import com.alrivik.feature.study.shareexport.AbsShareExportHandler.ShareParams
import com.alrivik.feature.study.shareexport.pc.ShareLinkResultWindow
import com.alrivik.feature.study.shareexport.sharelink.ReflowActivityView
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkDialog
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkPresenter
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkWindow
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.Environment2
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import java.lang.ref.WeakReference
import java.util.HashMap
import ui.window.WindowCallbackAdapter

open class CameraShareExportController : BaseController() {
    /**
     * Held weakly so a dismissed dialog can be collected; used only to stop a second link dialog
     * opening while one is showing.
     */
    private var shareLinkDialogRef: WeakReference<ShareLinkDialog>? = null

    companion object {
        /**
         * Cached raw CMS value; it stays null or empty until a non-empty value is fetched, so an
         * empty result is queried again on the next read.
         */
        private var sBackToMeltabex: String? = null
        /**
         * Only the exact string "1" enables confirmation; for example "0" (the default), "true" or
         * "2" all yield false.
         */
        private val isBackToMeltabex: Boolean
            get() {
                if (TextUtils.isEmpty(sBackToMeltabex)) {
                    sBackToMeltabex = CMSService.getInstance().getParamConfig("cms_camera_shareexport_back_to_meltabex", "0")
                }
                return ("1" == sBackToMeltabex)
            }

        /**
         * Public access to the cached flag, also used by the back-key handling below.
         */
        fun shouldReturnToMeltabex(): Boolean {
            return isBackToMeltabex
        }
    }

    /**
     * Window callbacks shared by every export window and the tag window. resultHelper is a var
     * because it is nulled on teardown, and controller supplies the window manager for back
     * handling, exit and behind-view lookups.
     */
    internal open class ShareExportWindowCallback(
         var resultHelper: LifecycleDispatcher?,
         var controller: CameraShareExportController,
         var viewModel: ShareExportViewModel?
    ) : WindowCallbacks {
        init {
            Logger.i(viewModel)
        }

        override fun onGetViewBehind(currentView: View): View? {
            return controller.windowManager.getWindowBehind(currentView as AbsWindow)
        }

        override fun popBackgroundWindow(currentView: AbsWindow) {}

        /**
         * Maps raw window state bytes onto the dispatcher lifecycle: 17, 1 and 0 resume; 3, 16 and
         * 4 pause; 13 pauses, destroys, drops listeners and clears the reference. Any other state
         * is ignored.
         */
        override fun onWindowStateChange(window: AbsWindow?, windowState: Byte) {
            // After teardown at state 13 the reference is null, so every later state change
            // returns here without touching the dispatcher.
            val resultHelper = this.resultHelper ?: return
            val state = windowState.toInt()
            if (state == 17 || state == 1 || state == 0) {
                resultHelper.resume()
            } else if (state == 3 || state == 16 || state == 4) {
                // On state 4 the tag click selection is cleared unless the tag window is now on
                // top, so pushing the tag window over an export window keeps the selection it
                // needs. viewModel must be non-null on this path.
                if (state == 4 && controller.windowManager.getCurrentWindow() !is ShareExportTagWindow
                        && (window is ShareExportWindow || window is PhotoShareExportWindow || window is BigImageShareExportWindow || window is ShareExportWindowB)) {
                    viewModel!!.tagClickLiveData.setValue(null)
                }
                resultHelper.pause()
            } else if (state == 13) {
                resultHelper.pause()
                resultHelper.destroy()
                resultHelper.clearListeners()
                this.resultHelper = null
            }
        }

        override fun onWindowExitEvent(immediately: Boolean) {
            controller.windowManager.popWindow(immediately)
        }

        /**
         * Only ACTION_UP of the back key is consumed by returning true; ACTION_DOWN and every
         * other key return false and are left to the window manager.
         */
        override fun onWindowKeyEvent(window: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
            if (window is ShareExportWindow || window is ShareExportWindowB || window is PhotoShareExportWindow || window is BigImageShareExportWindow) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // With the CMS flag on, back shows a confirmation dialog instead of leaving;
                    // the dialog listener gets this callback and the scene so it can act on the
                    // choice.
                    if (shouldReturnToMeltabex()) {
                        val scene = viewModel!!.getScene()
                        // cloudAvailable must hold a Boolean here; when it is false, local mode
                        // decides instead, so the keep-edit wording appears if either cloud or
                        // local mode applies.
                        var shouldKeepEditForCloud = viewModel!!.cloudAvailable.value as Boolean
                        if (!shouldKeepEditForCloud) {
                            PrivacyFeatureManager.getInstance()
                            val shouldKeepEditForLocal = CameraSettings.isLocalMode()
                            shouldKeepEditForCloud = shouldKeepEditForLocal
                        }
                        val dialog = ProDialog3(controller.context, false, false)
                        var title = ResourceUtil.getString(R.string.CameraShareExportController_1444d594)
                        var subtitle = ResourceUtil.getString(R.string.CameraShareExportController_6c104992)
                        // Example: with cloud unavailable but local mode on,
                        // shouldKeepEditForCloud becomes true, so the second title and subtitle
                        // replace the defaults.
                        if (shouldKeepEditForCloud) {
                            title = ResourceUtil.getString(R.string.CameraShareExportController_9ba59ea4)
                            subtitle = ResourceUtil.getString(R.string.CameraShareExportController_59369e19)
                        }
                        dialog.setDialogTitle(title)
                        dialog.setButtonTexts("返回继续编辑", ResourceUtil.getString(R.string.CameraShareExportController_3d2f983e))
                        dialog.setMessageText(subtitle)
                        dialog.setOnClickListener(
                            ExportDialogClickListener(
                                this,
                                scene
                            )
                        )
                        dialog.show()
                        // The stat is sent through ThreadManager.execute rather than inline, so
                        // the dialog is shown before the report is made.
                        ThreadManager.execute(
                            ReturnConfirmStatTask(
                                scene
                            )
                        )
                    } else {
                        onWindowExitEvent(true)
                    }
                    // Posted on both branches, after the dialog or the exit, so the export state
                    // task runs whether or not the window actually closed.
                    ThreadManager.post(2, CameraExportStateTask(this))
                    return true
                }
            } else {
                // Any other window using this callback, such as the tag window, closes at once on
                // back without confirmation.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    onWindowExitEvent(true)
                    return true
                }
            }
            return false
        }

        override fun onContextMenuShow() {}
        override fun onContextMenuHide() {}
        override fun onContextMenuItemClick(menuItem: ContextMenuItem, o: Any?) {}
    }

    override fun onCreate(environment: Environment2?) {
        super.onCreate(environment)
    }

    /**
     * Each branch accepts only its exact payload shape; a wrong size or element type is dropped
     * silently and no window opens.
     */
    override fun onMessage(code: Int, msg: Message) {
        if (code == MessageIds.SHOW_SHARE_EXPORT_WINDOW) {
            val o = msg.obj
            // Expects exactly [ShareExportConfig, ExportViewListener]; an array with a third
            // element is skipped.
            if (o is Array<*> && o.size == 2) {
                if (o[0] is ShareExportConfig && o[1] is ExportViewListener) {
                    openShareExportWindow(o[0] as ShareExportConfig, o[1] as ExportViewListener)
                }
            }
        } else if (code == MessageIds.SHOW_PHOTO_SHARE_EXPORT_WINDOW) {
            val o = msg.obj
            // Needs at least [ShareExportViewModel, ExportResultListener]; an optional third
            // element is a list of export types, cast unchecked, so its elements are assumed to be
            // ExportResultType.
            if (o is Array<*> && o.size >= 2) {
                if (o[0] is ShareExportViewModel && o[1] is ExportResultListener) {
                    var exportTypes: List<ExportResultType>? = null
                    if (o.size >= 3 && o[2] is List<*>) {
                        exportTypes = o[2] as List<ExportResultType>
                    }
                    openShareExportWindowForPhoto(o[0] as ShareExportViewModel, o[1] as ExportResultListener, exportTypes)
                }
            }
        } else if (code == MessageIds.CLOSE_SHARE_EXPORT_WINDOW) {
            // Pops only when one of the export windows is on top, so a stray close message cannot
            // pop an unrelated window.
            if (windowManager.getCurrentWindow() is ShareExportWindow
                    || windowManager.getCurrentWindow() is ShareExportWindowB
                    || windowManager.getCurrentWindow() is PhotoShareExportWindow
                    || windowManager.getCurrentWindow() is BigImageShareExportWindow
                    || windowManager.getCurrentWindow() is BigImageShareExportWindow
            ) {
                windowManager.popWindow(true)
            }
        } else if (code == MessageIds.SHOW_SHARE_EXPORT_TAG_WINDOW) {
            val o = msg.obj
            if (o is Array<*> && o.size == 1) {
                if (o[0] is ShareExportViewModel) {
                    openShareExportTagWindow(o[0] as ShareExportViewModel)
                }
            }
        } else if (code == ToolbarItemIds.itemId03) {
            // Removes a whole group of windows at once; ShareExportConstants chooses the group.
            val group = ShareExportConstants.getShareRemoveWindowGroup()
            windowManager.removeWindowGroup(group)
        } else if (code == ToolbarItemIds.itemId07) {
            val o = msg.obj
            if (o is ShareParams) {
                openShareLinkResultWindow(o)
            }
        } else if (code == ToolbarItemIds.itemId08) {
            val o = msg.obj
            if (o is ShareParams) {
                openShareLinkWindow(o)
            }
        } else if (code == ToolbarItemIds.itemId09) {
            val o = msg.obj
            if (o is ShareParams) {
                openShareLinkDialog(o)
            }
        }
    }

    override fun onNotification(code: Int, msg: Message) {}

    /**
     * Skipped when a tag window is already on top, so repeated messages do not stack tag windows.
     */
    private fun openShareExportTagWindow(viewModel: ShareExportViewModel) {
        if (this.windowManager.getCurrentWindow() !is ShareExportTagWindow) {
            val lifecycleDispatcher = LifecycleDispatcher()
            val tagWindow = ShareExportTagWindow(this.context, viewModel, lifecycleDispatcher)
            tagWindow.setWindowCallBacks(
                CameraShareExportController.ShareExportWindowCallback(
                    lifecycleDispatcher,
                    this,
                    viewModel
                )
            )
            // The dispatcher is created here, before the push; the callback above only resumes,
            // pauses and destroys it afterwards.
            lifecycleDispatcher.create()
            this.windowManager.pushWindow(tagWindow, true)
        }
    }

    private fun openShareExportWindow(
        exportConfig: ShareExportConfig?,
        exportViewListener: ExportViewListener?
    ) {
        // Prevents stacking a second share export window; a PhotoShareExportWindow on top does not
        // block this path.
        if (windowManager.getCurrentWindow() !is ShareExportWindow
                && windowManager.getCurrentWindow() !is ShareExportWindowB
                && windowManager.getCurrentWindow() !is BigImageShareExportWindow
                && windowManager.getCurrentWindow() !is BigImageShareExportWindow
        ) {
            Logger.i(exportConfig)
            val lifecycleDispatcher = LifecycleDispatcher()
            val shareExportWindow: AbsWindow =
                when (exportConfig!!.style) {
                    IExportManager.ExportStyleType.BIG_IMAGE -> {
                        val bigImageExportWindow =
                            BigImageShareExportWindow(context, exportConfig, lifecycleDispatcher)
                        bigImageExportWindow.setCallback(exportViewListener)
                        bigImageExportWindow
                    }
                    else -> {
                        val shareExportWindowB = ShareExportWindowB(context, exportConfig, lifecycleDispatcher)
                        shareExportWindowB.setCallback(exportViewListener)
                        shareExportWindowB
                    }
                }
            shareExportWindow.setWindowCallBacks(
                CameraShareExportController.ShareExportWindowCallback(
                    lifecycleDispatcher,
                    this,
                    exportConfig.getViewModel()
                )
            )
            lifecycleDispatcher.create()
            this.windowManager.pushWindow(shareExportWindow, true)
            // The listener is notified only after the window has been pushed.
            exportViewListener?.onCancel2()
        }
    }

    private fun openShareExportWindowForPhoto(
        viewModel: ShareExportViewModel,
        listener: ExportResultListener?,
        exportTypes: List<ExportResultType>?
    ) {
        if (this.windowManager.getCurrentWindow() !is PhotoShareExportWindow) {
            val lifecycleDispatcher = LifecycleDispatcher()
            val photoWindow = PhotoShareExportWindow(this.context, viewModel, lifecycleDispatcher)
            // Falls back to QuanoVelHandler.exportResultTypes when the list is null or empty; for
            // example, an empty list from the message gives the default set.
            photoWindow.setShareListContent(if (exportTypes != null && !exportTypes.isEmpty()) exportTypes else QuanoVelHandler.exportResultTypes)
            photoWindow.setCallback(listener)
            photoWindow.setWindowCallBacks(
                CameraShareExportController.ShareExportWindowCallback(
                    lifecycleDispatcher,
                    this,
                    viewModel
                )
            )
            lifecycleDispatcher.create()
            this.windowManager.pushWindow(photoWindow, true)
            ToastManager.getInstance()
                .showToast(ResourceUtil.getString(R.string.CameraShareExportController_0bc0ca85), 0)
            // Called last, after the window is pushed and the toast is shown.
            listener?.onExportStart()
        }
    }

    private fun openShareLinkDialog(params: ShareParams) {
        try {
            // Returns early while the previously opened dialog is still showing; a collected or
            // dismissed dialog lets a new one open. Any exception during this check is ignored and
            // a new dialog is created.
            val dialogRef = this.shareLinkDialogRef
            if (dialogRef != null &&
                    dialogRef.get() != null &&
                    dialogRef.get()!!
                            .isShowing()
            ) {
                return
            }
        } catch (e: Exception) {
        }
        val dialog: ShareLinkDialog = ShareLinkDialog(this.context)
        // Passes null for the window manager, unlike the link window below, which gets this
        // controller's.
        val presenter: ShareLinkPresenter = ShareLinkPresenter(dialog, null, params)
        presenter.setExitCallback(
            object : ValueCallback2<Boolean> {
                // The dialog is dismissed for either value the presenter sends.
                override fun onReceiveValue(value: Boolean) {
                    dialog.dismiss()
                }
            }
        )
        dialog.show()
        // Stored after show, so the check above sees this dialog as showing on the next request.
        this.shareLinkDialogRef =
            WeakReference<ShareLinkDialog>(dialog)
    }

    private fun openShareLinkResultWindow(params: ShareParams) {
        if (this.windowManager.getCurrentWindow() !is ShareLinkResultWindow) {
            val lifecycleDispatcher = LifecycleDispatcher()
            val resultWindow: AbsWindow = ShareLinkResultWindow(this.context, params)
            // Callbacks come from a generic adapter around the window manager, not from
            // ShareExportWindowCallback.
            resultWindow.setWindowCallBacks(WindowCallbackAdapter(this.windowManager))
            lifecycleDispatcher.create()
            this.windowManager.pushWindow(resultWindow, false)
        }
    }

    private fun openShareLinkWindow(params: ShareParams) {
        // The check is against ShareLinkWindow, so repeated messages do not stack link windows.
        if (this.windowManager.getCurrentWindow() !is ShareLinkWindow) {
            val linkWindow = ShareLinkWindow(this.context)
            val presenter = ShareLinkPresenter(linkWindow, this.windowManager, params)
            // The presenter itself serves as the window callbacks and is given the window manager.
            linkWindow.setWindowCallBacks(presenter)
            this.windowManager.pushWindow(linkWindow, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // One-shot: the flag is cleared before showing, so the popup appears once each time the
        // flag is set; the show time is saved under sp_show_reflow_dialog_time.
        if (ReflowActivityView.isReflowEnabled())
        {
            SharedPrefs.putLong("sp_show_reflow_dialog_time", System.currentTimeMillis())
            ReflowActivityView.setReflowEnabled(false)
            showActivityDialog()
        }
    }

    private fun showActivityDialog() {
        val reflowView= ReflowActivityView()
        reflowView.setActionListener(object : PopupActionListener {
            override fun onConfirm() {
                reflowView.dismiss()
                // The target comes from a CMS key with a built-in default, then gets login_status
                // 1 or 0 appended from the current account state.
                val eclipse= PelreTo.getString(
                    "cms_reflow_activity_jump_deeplink",
                    "https://activity.example/blm/share-pull-nu-1100/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AHANDLE_BACK_EVENT%401&webCompass=true&uc_param_str=vesvutkpfrcgprospc"
                ) + "&login_status=" + if (AccountManager.getInstance().isLogin()) "1" else "0"
                val params = com.alrivik.feature.webwindow.WebWindowParams()
                params.channel=(eclipse)
                // The page opens through the event dispatcher with OPEN_WEB_WINDOW, carrying the
                // link in params.channel.
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW,0,0,params)
                // Click stat: same attributes as the exposure stat below, differing only in the
                // event name and the last spm segment.
                val attributes = HashMap<String, String>()
                val spm= SpmUtils.joinWithDots("visual", "result", "aftershare_popup", "click")
                attributes["ev_ct"]="visual"
                attributes["ch"]= SoftInfo.getChFix()
                attributes["camera_member"]= ScanMemberManager.getInstance().memberLevel.toString()
                StatAgent.reportClick(
                    StatEvent.create("page_visual_result", "aftershare_popup_click", spm),
                    attributes
                )
            }

            // Secondary and close both just dismiss, with no stat reported.
            override fun onSecondary() {
                reflowView.dismiss()
            }

            override fun onClose() {
                reflowView.dismiss()
            }
        })
        reflowView.show()

        // Exposure is reported right after show, once per popup.
        val attributes = HashMap<String, String>()
        val spm= SpmUtils.joinWithDots("visual", "result", "aftershare_popup", "show")
        attributes["ev_ct"]="visual"
        attributes["ch"]= SoftInfo.getChFix()
        attributes["camera_member"]= ScanMemberManager.getInstance().memberLevel.toString()
        StatAgent.reportExposure(
            StatEvent.create("page_visual_result", "aftershare_popup_show", spm),
            attributes
        )
    }
}

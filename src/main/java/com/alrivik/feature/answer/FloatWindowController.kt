/*
 * Turns the floating-window search switch into actions. Switching on does one of three things:
 * below API 23 it shows a toast, without overlay permission it opens a web page, and with
 * permission it starts the screen-capture search. Switching off closes that service.
 * floatWindowOpened marks a start that did not happen, so resumeFloatWindow can start the service
 * once permission exists. resumeFloatWindow also restores or closes the service from the persisted
 * camera_study_flow_window_on flag and the AnswerAssistManager state. observeModels routes
 * countdown events to handleFloatSwitch and mirrors the assist state into the camera view model.
 */
package com.alrivik.feature.answer

import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.answer.ScreenCaptureManager
import app.context2.AppContextHolder
import app.scan.vmodel.CameraMainViewModel
import app.scan.vmodel.ExtendedViewModelHub
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.home.toast.TabToastVModel
import com.alrivik.feature.study.home.toast.TipsToastUIData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.model.SettingFlags
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import device.compat.PermissionUtils
import message.EventDispatcher
import message.MessageIds

/**
 * 悬浮搜题窗口控制器。
 */
class FloatWindowController(
    private val mCameraViewModel: ExtendedViewModelHub,
    private val toastViewModel: TabToastVModel?
) {
    /** 已跳转悬浮窗权限申请，恢复时若权限已开启则自动打开悬浮窗 */
    private var floatWindowOpened = false

    /** 学习流开关（CMS 配置） */
    val isStudyFlowEnabled: Boolean

    /**
     * Read once at construction; only the exact value "1" enables it, and "1" is also the default.
     */
    init {
        isStudyFlowEnabled = "1" == CMSService.getInstance().getParamConfig("cd_enable_study_flow_window", "1")
    }

    /**
     * 根据开关事件打开或关闭悬浮窗。
     */
    fun handleFloatSwitch(flag: Boolean?) {
        // A null flag is ignored.
        if (flag == null) return
        if (flag) {
            var toast = false
            // Below API 23 only a toast is shown and no service starts; because toast stays false,
            // floatWindowOpened is still set.
            if (Build.VERSION.SDK_INT < 23) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AnswerDeeplinkHandler_e96beacc), 1)
            } else if (!PermissionUtils.hasFloatWindowPermission(AppContextHolder.getContext())) {
                val webWindowParams = WebWindowParams()
                webWindowParams.url =
                    CMSService.getInstance().getParamConfig(
                        "key_answer_float_window_url",
                        "https://vt.example/blm/qks-screenshot-569/index?uc_param_str=utkpddprfrlo&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%401&entry=camera_new"
                    )
                webWindowParams.source = "camera"
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webWindowParams)
            } else {
                ScreenCaptureManager.getInstance().startSwitchSearch()
                toast = true
            }
            if (toast) {
                showTipToast("悬浮窗搜题已开启")
            } else {
                floatWindowOpened = true
            }
        } else {
            // Switching off closes the service, reports a close that was not automatic, and shows
            // the closed tip.
            ScreenCaptureManager.getInstance().closeService()
            FlowWindowStats.reportClose(false)
            showTipToast("悬浮窗搜题已关闭")
        }
    }

    private fun showTipToast(message: String) {
        // Does nothing when no toast view model was given; postValue lets this run off the main
        // thread.
        toastViewModel?.tipsToast?.let {
            it.postValue(TipsToastUIData(message, 2000))
        }
    }

    /** 恢复悬浮窗状态 */
    fun resumeFloatWindow() {
        if (!isStudyFlowEnabled) return
        AnswerAssistManager.getInstance()
        // Without permission, a persisted on flag together with any assist state except -1 closes
        // the service and reports an automatic close; returning here skips both restore paths.
        if (!PermissionUtils.hasFloatWindowPermission(AppContextHolder.getContext())) {
            val last = SettingFlags.getStringValue("camera_study_flow_window_on", "")
            val countDownState = (AnswerAssistManager.getInstance().stateLiveData.value as Int?)
            if ("on" == last && (countDownState == null || countDownState != -1)) {
                ScreenCaptureManager.getInstance().closeService()
                FlowWindowStats.reportClose(true)
            }
            return
        }
        // A start left pending by handleFloatSwitch now has permission, so the service starts once
        // and the flag is cleared.
        if (floatWindowOpened) {
            floatWindowOpened = false
            ScreenCaptureManager.getInstance().startSwitchSearch()
            showTipToast("悬浮窗搜题已开启")
            return
        }
        val last = SettingFlags.getStringValue("camera_study_flow_window_on", "")
        val countDownState = (AnswerAssistManager.getInstance().stateLiveData.value as Int?)
        // With permission, the service is restored only when the flag is on and the assist state
        // is exactly -1; a null state does nothing. The event reports the stored use count and
        // open duration, each defaulting to 0.
        if ("on" == last && countDownState != null && countDownState == -1) {
            ScreenCaptureManager.getInstance().startSwitchSearch()
            val commonParams = AnswerStatistics.getCommonParams()
            val insistDuration = SettingFlags.getLongValue("flow_window_open_during", 0)
            val useCount = SettingFlags.getIntValue("flow_window_cap_count", 0).toString()
            commonParams["use_count"] = useCount
            commonParams["insist_time"] = insistDuration.toString()
            StatAgent.onEvent("auto_resume_screen_cap", commonParams)
            showTipToast("悬浮窗搜题已开启")
        }
    }

    /** 绑定 ViewModel 观察者 */
    fun observeModels(owner: androidx.lifecycle.LifecycleOwner) {
        // Both observers are tied to owner. isAnswerAssist is true for every state other than
        // STATE_DOWN_COUNT_INTERRUPT, including null.
        val cameraMainViewModel = mCameraViewModel.getViewModel(CameraMainViewModel::class.java)
        cameraMainViewModel.countdownEvents.observeEvent(owner) { handleFloatSwitch(it) }
        AnswerAssistManager.getInstance().stateLiveData.observe(owner, Observer { value ->
            cameraMainViewModel.isAnswerAssist.value = value != AnswerAssistManager.STATE_DOWN_COUNT_INTERRUPT
        })
    }
}

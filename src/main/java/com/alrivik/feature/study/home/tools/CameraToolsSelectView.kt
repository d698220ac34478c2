/*
 * Builds the camera tools panel: a set of toggle rows (auto crop, auto rotate, focus, auto shoot,
 * multi combine, level meter, grid, torch, incognito) plus flash and delay selectors, all inflated
 * once in the constructor. Each tap flips a persisted flag in the camera settings, updates its
 * checkbox, pushes a value into shared view-model LiveData so the camera side can react, reports a
 * click event and shows a short toast anchored to the tapped row. LiveData observers run the other
 * way: flash mode and delay index changes repaint the selectors, and sub-tab changes decide which
 * rows are shown. Some toggles are coupled, so auto rotate on forces auto crop on and auto crop
 * off forces auto rotate off. The host calls syncCheckBoxes to pull stored flags back into the
 * checkboxes and applyBarMargins to fit the panel between the bars.
 */
package com.alrivik.feature.study.home.tools

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.camera6.RaldeTecReporter
import app.camera6.CameraTabHelper
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.home.tab.RaldeTecHelper
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.camera.CameraControlVModel
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.camera.base.ColorUtil
import com.alrivik.feature.study.main.detector.AbstractRealTimeDetector
import com.alrivik.feature.study.privacy.CameraPrivacyStatus
import com.alrivik.feature.wama.WalleServiceProxy
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import com.ucweb.common.util.thread.ThreadManager
import renneto.RenneToKeys
import ui.drawable.ShapeDrawables
import event.EventCenter
import account.ids.ToolbarMenuIds
import app.scan.step.ScanStepClipListener
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.keyboard.StatusBarHelper
import app.scan.vmodel.CameraMainViewModel
import app.scan.vmodel.CameraTabViewModel
import app.scan.vmodel.ExtendedViewModelHub
import scan.wama.WalleHelper
import java.util.Locale

/**
 * A FrameLayout that takes every view model it needs from the hub, and also receives bar margin
 * callbacks as a ScanStepClipListener.
 */
class CameraToolsSelectView(
    context: Context,
    private val modelProvider: ExtendedViewModelHub
) : FrameLayout(context), ScanStepClipListener {

    /**
     * Row containers: clicks on a whole row toggle its setting, and the tab observer sets their
     * visibility.
     */
    private lateinit var autoCropLayout: ViewGroup
    private lateinit var autoRotateLayout: ViewGroup
    private lateinit var secondFocusLayout: ViewGroup
    private lateinit var autoShootLayout: ViewGroup
    private lateinit var multiCombineLayout: ViewGroup
    private lateinit var meterLayout: ViewGroup
    private lateinit var gridLayout: ViewGroup
    private lateinit var torchLayout: ViewGroup
    private lateinit var incognitoLayout:ViewGroup
    /**
     * Flash selector group; the three views below it are its choices, and exactly one of them
     * carries the highlight background at a time.
     */
    private lateinit var flashContentLayout: ViewGroup
    private lateinit var flashAutoView: View
    private lateinit var flashOpenView: View
    private lateinit var flashCloseView: View
    /**
     * Delay selector group, shown only on one sub-tab; the three views below it are its 3, 6 and
     * off choices.
     */
    private lateinit var delayCaptureLayout: ViewGroup
    private lateinit var delay3View: View
    private lateinit var delay6View: View
    private lateinit var delayCloseView: View

    /**
     * Checkboxes only display state; the row listeners change them, and syncCheckBoxes reloads
     * them from the stored flags.
     */
    private lateinit var autoCropCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var multiCombineCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var autoRotateCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var secondFocusCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var autoShootCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var meterCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var gridCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var torchCheckBox: BooleanSettingItemViewCheckBox
    private lateinit var incognitoCheckBox: BooleanSettingItemViewCheckBox

    /**
     * Holds the LiveData channels (flash mode, feature, grid, scan, camera and preview events)
     * through which these toggles reach the camera.
     */
    private val controlVModel = modelProvider.getViewModel(CameraControlVModel::class.java)
    /**
     * Persisted tool flags; the getters read back what putFlag and putInt store under the
     * "key_tool_*" keys.
     */
    private val toolSettings = modelProvider.getViewModel(CameraControlVModel::class.java).cameraSettings

    /**
     * In-panel toast anchored near the view that was tapped; dismissToast hides it.
     */
    private lateinit var toastView: CameraSettingToastView

    /**
     * One shared tip bubble that every question-mark icon reuses by swapping its text before
     * showing it.
     */
    private lateinit var tipView: CameraToolsTipView

    init {
        // An empty listener still makes the panel clickable, so taps on its blank areas are
        // consumed here and do not reach views behind it.
        setOnClickListener {  }
        // Inflating with this as the root attaches the layout right away, so every findViewById
        // below works while the constructor is still running.
        val layout = View.inflate(context, R.layout.camera_tool_layout, this);
        autoCropLayout = layout.findViewById(R.id.ll_auto_crop)
        autoRotateLayout = layout.findViewById(R.id.ll_auto_rotate)
        secondFocusLayout = layout.findViewById(R.id.ll_second_focus)
        autoShootLayout = layout.findViewById(R.id.ll_auto_shoot)
        multiCombineLayout = layout.findViewById(R.id.ll_multi_combine)
        meterLayout = layout.findViewById(R.id.ll_tool_meter)
        gridLayout = layout.findViewById(R.id.ll_tool_grid)
        torchLayout = layout.findViewById(R.id.ll_tool_torch)
        incognitoLayout = layout.findViewById(R.id.ll_tool_incognito)
        flashContentLayout = layout.findViewById(R.id.ll_flash_content)
        flashAutoView = layout.findViewById(R.id.flash_auto)
        flashOpenView = layout.findViewById(R.id.flash_open)
        flashCloseView = layout.findViewById(R.id.flash_close)
        delayCaptureLayout = layout.findViewById(R.id.ll_delay_capture_content)
        delay3View = layout.findViewById(R.id.delay_3)
        delay6View = layout.findViewById(R.id.delay_6)
        delayCloseView = layout.findViewById(R.id.delay_close)

        autoCropCheckBox = layout.findViewById(R.id.check_box_crop)
        multiCombineCheckBox = layout.findViewById(R.id.check_box_multi_combine)
        autoRotateCheckBox = layout.findViewById(R.id.check_box_rotate)
        secondFocusCheckBox = layout.findViewById(R.id.check_box_focus)
        autoShootCheckBox = layout.findViewById(R.id.check_box_shoot)
        meterCheckBox = layout.findViewById(R.id.check_box_meter)
        gridCheckBox = layout.findViewById(R.id.check_box_grid)
        torchCheckBox = layout.findViewById(R.id.check_box_torch)
        incognitoCheckBox = layout.findViewById(R.id.check_box_incognito)
        toastView = layout.findViewById(R.id.tv_toast)

        // Semi-transparent white shared by the flash and delay group backgrounds.
        val toolBackgroundColor = ColorUtil.withAlpha(
            0.3f,
            Color.WHITE
        )

        // flash bg
        layout.findViewById<View>(R.id.ll_tool_flash).background =
            ShapeDrawables.createRoundedShape(
                toolBackgroundColor, 16.0f
            )

        // delay bg
        layout.findViewById<View>(R.id.ll_tool_delay).background =
            ShapeDrawables.createRoundedShape(
                toolBackgroundColor, 16.0f
            )

        // Auto crop toggle: the new state is the inverse of the stored flag, and it is reported
        // before any state changes.
        autoCropLayout.setOnClickListener { view ->
            val newState = !toolSettings.isAutoCropEnabled
            // Both branches send the same event and differ only in the "auto_crop" value, "on" or
            // "off".
            if (newState) {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["auto_crop"] = "on"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_auto_crop_click",
                        SpmUtils.joinWithDots("visual", "camera", "auto_crop", "click"),
                        "visual"), params)
            } else {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["auto_crop"] = "off"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_auto_crop_click",
                        SpmUtils.joinWithDots("visual", "camera", "auto_crop", "click"),
                        "visual"), params)
            }

            // Checkbox, stored flag and the feature LiveData are all set to the same value so the
            // UI, storage and camera agree.
            autoCropCheckBox.setChecked(newState)
            toolSettings.putFlag("key_tool_auto_crop", newState)
            controlVModel.getFeatureEnabled().setValue(newState)
            // Auto rotate depends on auto crop, so turning crop off also clears rotate in both the
            // checkbox and storage.
            if (!newState) {
                autoRotateCheckBox.setChecked(false)
                toolSettings.putFlag("key_tool_auto_rotate", false)
            }
            // The toast text follows the new state, so the user sees which way the toggle went.
            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_88c1c393) else ResourceUtil.getString(R.string.CameraToolsSelectView_a42df689)
            )
        }

        // Auto rotate toggle; unlike auto crop, it stores the new state before reporting it.
        autoRotateLayout.setOnClickListener { view ->
            val newState = !toolSettings.isAutoRotateEnabled
            autoRotateCheckBox.setChecked(newState)
            toolSettings.putFlag("key_tool_auto_rotate", newState)
            if (newState) {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["auto_direction"] = "on"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_auto_direction_click",
                        SpmUtils.joinWithDots("visual", "camera", "auto_direction", "click"),
                        "visual"), params)
            } else {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["auto_direction"] = "off"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_auto_direction_click",
                        SpmUtils.joinWithDots("visual", "camera", "auto_direction", "click"),
                        "visual"), params)
            }
            // Keeps the rule that rotate on implies crop on: if crop was off, it is switched on in
            // the checkbox, storage and the feature LiveData, just as the crop row would do.
            if (newState) {
                if (!toolSettings.isAutoCropEnabled) {
                    autoCropCheckBox.setChecked(true)
                    toolSettings.putFlag("key_tool_auto_crop", true)
                    controlVModel.getFeatureEnabled().setValue(true)
                }
            }
            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_ecac0a75) else ResourceUtil.getString(R.string.CameraToolsSelectView_a7ecbbe0)
            )
        }

        // Focus toggle; it stores the flag and also drives the grid LiveData inversely.
        secondFocusLayout.setOnClickListener { view ->
            val newState = !toolSettings.isSecondFocusEnabled
            secondFocusCheckBox.setChecked(newState)
            toolSettings.putFlag("key_tool_second_focus", newState)
            // The inverse is deliberate in the code: focus on pushes false, focus off pushes true.
            controlVModel.getGridEnabled().setValue(!newState)

            if (newState) {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["focusing"] = "on"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_focusing_click",
                        SpmUtils.joinWithDots("visual", "camera", "focusing", "click"),
                        "visual"), params)
            } else {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["focusing"] = "off"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_focusing_click",
                        SpmUtils.joinWithDots("visual", "camera", "focusing", "click"),
                        "visual"), params)
            }

            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_5a825f56) else ResourceUtil.getString(R.string.CameraToolsSelectView_87c3e9b3)
            )
        }

        // Auto shoot toggle; besides the flag, it clears the override and warns when the realtime
        // module is not ready.
        autoShootLayout.setOnClickListener { view ->
            val newState = !toolSettings.isAutoShootEnabled
            autoShootCheckBox.setChecked(newState)
            toolSettings.putFlag("key_tool_auto_shoot", newState)
            // Turning auto shoot off also resets the global CameraSettings.autoShootOverride, so a
            // stale override cannot outlive the setting.
            if (!newState) {
                CameraSettings.autoShootOverride = false
            }
            // setValue(null) on LiveData notifies observers even with no payload, which signals
            // the scan side that the setting changed.
            controlVModel.getScanEvent().setValue(null)
            // Only when enabling: if the realtime module's resources are not ready yet, a system
            // toast tells the user, but the flag stays on anyway.
            if (newState && !WalleServiceProxy.getInstance().moduleResourceReady(
                    WalleHelper.getRealtimeModuleName()
                )
            ) {
                ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.CameraToolsSelectView_4a3931fa), Toast.LENGTH_SHORT)
            }

            if (newState) {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["auto_shot"] = "on"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_auto_shot_click",
                        SpmUtils.joinWithDots("visual", "camera", "auto_shot", "click"),
                        "visual"), params)
            } else {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["auto_shot"] = "off"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_auto_shot_click",
                        SpmUtils.joinWithDots("visual", "camera", "auto_shot", "click"),
                        "visual"), params)
            }

            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_340ba352) else ResourceUtil.getString(R.string.CameraToolsSelectView_01ffcbfc)
            )
        }

        // Multi-image combine toggle; it is stored under a "key_local_" key and mirrored into its
        // own LiveData.
        multiCombineLayout.setOnClickListener { view ->
            val newState = !toolSettings.isMultiCombineEnabled
            multiCombineCheckBox.setChecked(newState)
            toolSettings.putFlag("key_local_multi_combine", newState)
            // Lets the capture flow pick up the change without re-reading storage.
            controlVModel.getMultiCombineEnabled().setValue(newState)

            val statEvent = StatEvent.create(
                "quark_scan_king", "multi_img_comp_click",
                "visual.scan_king.multi_img_comp.click",
                "visual"
            )
            // This event carries the state twice, as "on"/"off" and as "1"/"0"; syncCheckBoxes
            // sends the same pair for its show event.
            val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
            params["img_comp"] = if (newState) "on" else "off"
            params["multi_combine"] = if (newState) "1" else "0"
            StatAgent.trackEventWithMap(statEvent, params)

            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_af710579) else ResourceUtil.getString(R.string.CameraToolsSelectView_0453b87d)
            )

            // Enabling combine while privacy status is ON switches privacy OFF, since combine and
            // privacy mode are not kept on together here.
            if (newState) {
                val privacyStatus = modelProvider
                    .getViewModel(CameraMainViewModel::class.java).privacyStatus.value
                if (privacyStatus == CameraPrivacyStatus.ON) {
                    modelProvider
                        .getViewModel(CameraMainViewModel::class.java).privacyStatus.value = CameraPrivacyStatus.OFF
                    // The notice is posted 500 ms later, so it is not shown at the same moment as
                    // the combine toast above.
                    ThreadManager.postDelayed(2, object : Runnable {
                        override fun run() {
                            ToastManager.getInstance()
                                .showToast(ResourceUtil.getString(R.string.CameraToolsSelectView_c0598721), Toast.LENGTH_SHORT)
                        }
                    }, 500L)
                }
            }
        }

        // Level meter toggle; it follows the same flag, checkbox and report pattern, and nudges
        // the camera event LiveData.
        meterLayout.setOnClickListener { view ->
            val newState = !toolSettings.isLevelMeterEnabled
            meterCheckBox.setChecked(newState)
            toolSettings.putFlag("key_tool_level_meter", newState)
            // A null setValue only wakes observers of the camera event so they re-check the meter
            // flag.
            controlVModel.getCameraEvent().setValue(null)
            if (newState) {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["gradienter"] = "on"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_gradienter_click",
                        SpmUtils.joinWithDots("visual", "camera", "gradienter", "click"),
                        "visual"), params)
            } else {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["gradienter"] = "off"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_gradienter_click",
                        SpmUtils.joinWithDots("visual", "camera", "gradienter", "click"),
                        "visual"), params)
            }
            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_9021e7b3) else ResourceUtil.getString(R.string.CameraToolsSelectView_1c5d3d95)
            )
        }

        // Grid lines toggle; like the meter, it pings a LiveData (preview event) with null after
        // storing the flag.
        gridLayout.setOnClickListener { view ->
            val newState = !toolSettings.isGridEnabled
            gridCheckBox.setChecked(newState)
            toolSettings.putFlag("key_tool_grid", newState)
            // Observers of the preview event get a null value, which tells them to refresh the
            // grid overlay from settings.
            controlVModel.getPreviewEvent().setValue(null)
            if (newState) {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["gridlines"] = "on"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_gridlines_click",
                        SpmUtils.joinWithDots("visual", "camera", "gridlines", "click"),
                        "visual"), params)
            } else {
                val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
                params["gridlines"] = "off"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_gridlines_click",
                        SpmUtils.joinWithDots("visual", "camera", "gridlines", "click"),
                        "visual"), params)
            }
            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_3cbae924) else ResourceUtil.getString(R.string.CameraToolsSelectView_862e607f)
            )
        }

        // Torch state is read from the view model, not from a stored flag, so it reflects what the
        // camera currently reports.
        torchLayout.setOnClickListener { view ->
            val newState = !controlVModel.isFlashTorch()
            torchCheckBox.setChecked(newState)
            // Before switching to torch, the current flash mode is saved so it can be restored
            // when the torch is turned off.
            if (newState) {
                toolSettings.putInt(
                    "key_tool_flash_state_before_torch_flash",
                    toolSettings.flashMode
                )
                toolSettings.putInt(
                    "key_tool_flash", 3
                )
                // The stored selector value is 3, so the flash selector shows the off choice while
                // the torch is lit.
                updateFlashView(3)
                // The camera itself receives 4, which is a different value from the 3 written to
                // storage above.
                controlVModel.getFlashMode().setValue(4)
            } else {
                // Restores the saved mode. Example: flash was 1 (auto), the torch turned on stored
                // 1 as the before-torch value, so turning it off writes 1 back to
                // "key_tool_flash".
                toolSettings.putInt(
                    "key_tool_flash",
                    toolSettings.flashStateBeforeTorch
                )
                // Pushes whatever toolSettings.flashMode reports after the restore; the flash mode
                // observer then repaints the selector and the torch checkbox.
                controlVModel.getFlashMode().setValue(toolSettings.flashMode)
            }

            // The flashlight click report goes through the reporter helper instead of being built
            // inline like the other toggles.
            RaldeTecReporter.reportFlashlightClick(modelProvider, newState)

            toastView.showToast(
                view,
                if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_f73f07cc) else ResourceUtil.getString(R.string.CameraToolsSelectView_726b1ad0)
            )
        }
        // Runs on every flash mode change, including the ones made in this class, so the selector
        // and torch checkbox always follow the LiveData. A null value is skipped.
        controlVModel.getFlashMode().observeForever(Observer { modeInt: Int? ->
            if (modeInt == null) {
                return@Observer
            }
            // The torch checkbox comes from isFlashTorch, not from modeInt, so a mode of 4 set by
            // the torch row and a later selectFlash both end up shown correctly.
            torchCheckBox.setChecked(controlVModel.isFlashTorch())
            updateFlashView(modeInt)
        })

        // Repaints the delay selector whenever the delay index changes, whichever code sets it.
        modelProvider
            .getViewModel(CameraMainViewModel::class.java).indexEvents.observeForever { i ->
                updateDelayView(
                    i!!
                )
            }
        // postValue delivers on the main thread later, so the highlight moves when the observer
        // above runs, not in this handler.
        delay3View.setOnClickListener { view ->
            modelProvider
                .getViewModel(
                    CameraMainViewModel::class.java
                ).indexEvents.postValue(3)
            // The format string gets the seconds number, the same value just posted.
            toastView.showToast(
                view, String.format(
                    Locale.CHINA,
                    ResourceUtil.getString(R.string.CameraToolsSelectView_220f848e),
                    3
                )
            )
        }
        delay6View.setOnClickListener { view ->
            modelProvider
                .getViewModel(
                    CameraMainViewModel::class.java
                ).indexEvents.postValue(6)
            toastView.showToast(
                view, String.format(
                    Locale.CHINA,
                    ResourceUtil.getString(R.string.CameraToolsSelectView_53ed254a),
                    6
                )
            )
        }
        // Index 0 means no delay; updateDelayView highlights the off choice for it.
        delayCloseView.setOnClickListener { view ->
            modelProvider
                .getViewModel(CameraMainViewModel::class.java).indexEvents.postValue(0)
            toastView.showToast(view, ResourceUtil.getString(R.string.CameraToolsSelectView_12e34320))
        }

        // Flash codes passed to selectFlash: 1 auto, 2 on, 3 off.
        flashAutoView.setOnClickListener { view ->
            selectFlash(view, 1)
        }
        flashOpenView.setOnClickListener { view ->
            selectFlash(view, 2)
        }
        flashCloseView.setOnClickListener { view ->
            selectFlash(view, 3)
        }

        // Incognito toggle; the flag has no typed getter here, so it is read with getFlag and a
        // default of false.
        incognitoLayout.setOnClickListener {view ->
            val newState = !toolSettings.getFlag("key_incognito_mode", false)
            incognitoCheckBox.setChecked(newState)
            toolSettings.putFlag("key_incognito_mode", newState)
            // Broadcasts the new state through EventCenter so other parts of the app listening for
            // this ID can react.
            EventCenter.getInstance().send(ToolbarMenuIds.INCOGNITO_MODE_CHANGED, newState)
            // The stat parameters are built and reported on a worker thread, so that work stays
            // off the click handler; the toast below does not wait for it.
            ThreadManager.execute {
                val params = HashMap(RaldeTecHelper.buildStatParams(modelProvider))
                params["wuhen_online"] = if (newState) "on" else "off"
                StatAgent.trackEventWithMap(
                    StatEvent.create(
                        "page_visual_camera",  "camera_wuhen_online_click",
                        SpmUtils.joinWithDots("visual", "camera", "wuhen_online", "click"),
                        "visual"), params)
            }
            toastView.showToast(view, if (newState) ResourceUtil.getString(R.string.CameraToolsSelectView_b51b6a1f) else ResourceUtil.getString(R.string.CameraToolsSelectView_a760e77c))
        }

        // The tip bubble and the icons are looked up on this view itself; inflation above already
        // added them.
        tipView = findViewById(R.id.tip_view)
        val imgAutoCutTips = findViewById<ImageView>(R.id.imgv_auto_cut_tips)
        imgAutoCutTips.setImageDrawable(
            ResourceUtil.getDrawable("home_camera_problem_label.png"))
        // Each icon loads its own text into the shared tip view and then positions it near the
        // tapped icon.
        imgAutoCutTips.setOnClickListener { view ->
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_cc55bc18))
            tipView.showNearAnchor(view)
        }

        val imgFocusTips = findViewById<ImageView>(R.id.imgv_auto_focus_tips)
        imgFocusTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"))
        imgFocusTips.setOnClickListener { view ->
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_c231e70d))
            tipView.showNearAnchor(view)
        }

        val imgMeterTips = findViewById<ImageView>(R.id.imgv_meter_tips)
        imgMeterTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"))
        imgMeterTips.setOnClickListener { view ->
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_bc1c0a6b))
            tipView.showNearAnchor(view)
        }

        val imgAutoShootTips = findViewById<ImageView>(R.id.imgv_auto_shoot_tips)
        imgAutoShootTips.setImageDrawable(
            ResourceUtil.getDrawable("home_camera_problem_label.png"))
        imgAutoShootTips.setOnClickListener { view ->
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_5cdcfa19))
            tipView.showNearAnchor(view)
        }

        val imgIncognitoTipsView = findViewById<ImageView>(R.id.imgv_incognito_tips)
        imgIncognitoTipsView.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"))
        imgIncognitoTipsView.setOnClickListener {view ->
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_a2a9d649))
            tipView.showNearAnchor(view)
        }

        val imgMultiCombineTipsView = findViewById<ImageView>(R.id.imgv_multi_combine_tips)
        imgMultiCombineTipsView.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"))
        imgMultiCombineTipsView.setOnClickListener {view ->
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_7dfa6412))
            tipView.showNearAnchor(view)
        }

        // Initial delay highlight: the current index, or 0 (off) when none has been set yet.
        val index = modelProvider.getViewModel(
            CameraMainViewModel::class.java
        ).indexEvents.value
        updateDelayView(index ?: 0)

        // Rounded background for the multi-combine description with its own color and radii.
        val multiDesView = findViewById<View>(R.id.tv_multi_combine_tips_desc)
        multiDesView.background =
            ShapeDrawables.createRoundedShape(-0xf2ac01, 8.0f, 8.0f, 8.0f, 1f)

        // Recomputes every row's visibility whenever the camera sub-tab changes; each row decides
        // independently from the new tab ID.
        modelProvider
            .getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.observeForever(object:Observer<NorsaNixID> {
                override fun onChanged(t: NorsaNixID) {
                    // Crop, rotate, combine and meter use CameraTabHelper checks, while the rows
                    // below use explicit tab lists.
                    autoCropLayout.visibility = if (CameraTabHelper.isPaperTool(t)) VISIBLE else GONE
                    autoRotateLayout.visibility =
                        if (CameraTabHelper.isAutoRotateTab(t)) VISIBLE else GONE
                    // The grid row appears only for the document and study style tabs listed here;
                    // any other tab hides it.
                    gridLayout.visibility = if (listOf(
                            NorsaNixID.PAPER,
                            NorsaNixID.PAPER_SCAN,
                            NorsaNixID.LINE_DRAW,
                            NorsaNixID.SCREEN_RECORDER,
                            NorsaNixID.WORD,
                            NorsaNixID.TABLE,
                            NorsaNixID.FORMULA,
                            NorsaNixID.PICTURE_WORD,
                            NorsaNixID.PDF,
                            NorsaNixID.PAINT_REMOVE,
                            NorsaNixID.MATTING_IMAGE,
                            NorsaNixID.RESTORATION,
                            NorsaNixID.STUDY_TRANSLATION,
                            NorsaNixID.STUDY_TOPIC_WHOLE,
                            NorsaNixID.STUDY_ORAL_CALCULATION,
                            NorsaNixID.ADD_MORE_PIC,
                            NorsaNixID.HOMEWORK_CORRECT,
                            NorsaNixID.TEST_PAPER_SCAN,
                            NorsaNixID.MISTAKE_RECORD,
                            NorsaNixID.TEST_PAPER_BEAUTY,
                            NorsaNixID.TEST_PAPER_REMOVER_ANSWER,
                            NorsaNixID.QUESTION_PRACTICE
                        ).contains(t)
                    )
                        VISIBLE else GONE
                    // Focus row list; it overlaps with the grid list but also includes the two
                    // counting tabs.
                    secondFocusLayout.visibility = if (listOf(
                            NorsaNixID.PAPER,
                            NorsaNixID.PAPER_SCAN,
                            NorsaNixID.LINE_DRAW,
                            NorsaNixID.SCREEN_RECORDER,
                            NorsaNixID.WORD,
                            NorsaNixID.TABLE,
                            NorsaNixID.FORMULA,
                            NorsaNixID.PICTURE_WORD,
                            NorsaNixID.PDF,
                            NorsaNixID.ADD_MORE_PIC,
                            NorsaNixID.STICK_COUNTING,
                            NorsaNixID.HUMAN_COUNTING
                        ).contains(t)
                    )
                        VISIBLE else GONE
                    // All three must hold: the tab is one of the four listed, the remote config
                    // "screen_rec_realtime_switch" equals "1" (the default when it is unset), and
                    // the device counts as high performance. Example: PAPER on a device that is
                    // not high performance hides the row.
                    autoShootLayout.visibility = if (listOf(
                            NorsaNixID.PAPER,
                            NorsaNixID.PAPER_SCAN,
                            NorsaNixID.ADD_MORE_PIC,
                            NorsaNixID.LINE_DRAW
                        ).contains(t)
                        && "1".equals(CMSService.getInstance()
                            .getParamConfig("screen_rec_realtime_switch", "1"), ignoreCase = true)
                        && AbstractRealTimeDetector.isHighPerformance()
                    )
                        VISIBLE else GONE

                    multiCombineLayout.visibility =
                        if (CameraTabHelper.supportsMultiTakeCombine(t)) VISIBLE else GONE
                    meterLayout.visibility =
                        if (CameraTabHelper.isNotSpecialTab(t)) VISIBLE else GONE
                    // Inverted test: the flash group is shown everywhere except the listed tabs.
                    flashContentLayout.visibility = if (listOf(
                            NorsaNixID.QR_CODE,
                            NorsaNixID.DRUG,
                            NorsaNixID.STUDY_TEXTBOOK_ASSISTANT,
                            NorsaNixID.STUDY_TRANSLATION,
                            NorsaNixID.STUDY_TOPIC,
                            NorsaNixID.RARE_WORD,
                            NorsaNixID.SEARCH_WORD,
                            NorsaNixID.HOMEWORK_CORRECT,
                            NorsaNixID.PAPER_CORRECT
                        ).contains(t)
                    ) GONE else VISIBLE
                    // The delay selector is shown only on the CERTIFICATE tab.
                    delayCaptureLayout.visibility =
                        if (listOf(NorsaNixID.CERTIFICATE).contains(t)) VISIBLE else GONE

                    // Incognito is hidden on the listed tabs; on any other tab it depends on the
                    // host's configuration.
                    incognitoLayout.setVisibility(if (t == NorsaNixID.UNIVERSAL ||
                        t == NorsaNixID.RARE_WORD ||
                        t == NorsaNixID.STUDY_TEXTBOOK_ASSISTANT ||
                        t == NorsaNixID.STUDY_TOPIC_WHOLE ||
                        t == NorsaNixID.STUDY_TOPIC ||
                        t == NorsaNixID.SEARCH_WORD ||
                        t == NorsaNixID.STUDY_ORAL_CALCULATION ||
                        t == NorsaNixID.HUMAN_COUNTING ||
                        t == NorsaNixID.STICK_COUNTING ||
                        t == NorsaNixID.HOMEWORK_CORRECT ||
                        t == NorsaNixID.PAPER_CORRECT ||
                        t == NorsaNixID.AI_VQA) GONE else {
                        // The host's SUPPORT_INCOGNITO value defaults to true, so the row is shown
                        // unless the host turns it off.
                        val windowConfig =
                            modelProvider.host
                        val support =
                            windowConfig.getValue(RenneToKeys.SUPPORT_INCOGNITO, true)
                        if (support) VISIBLE else GONE
                    })
                }
            })
    }

    // flashMode: 1 auto, 2 on, anything else off
    private fun selectFlash(view: View, flashMode: Int) {
        // The stored mode, the highlighted button and the LiveData all get the same value, and
        // choosing any flash option clears the torch checkbox.
        toolSettings.putInt("key_tool_flash", flashMode)
        updateFlashView(flashMode)
        torchCheckBox.setChecked(false)
        controlVModel.getFlashMode().setValue(flashMode)
        // Maps the code to the "flashgun" value: 1 gives auto, 2 gives on, and anything else (3
        // from the off button) gives off.
        val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
        if (flashMode == 1) {
            params["flashgun"] = "auto"
        } else if (flashMode == 2) {
            params["flashgun"] = "on"
        } else {
            params["flashgun"] = "off"
        }
        StatAgent.trackEventWithMap(
            StatEvent.create(
                "page_visual_camera",  "camera_flashgun_click",
                SpmUtils.joinWithDots("visual", "camera", "flashgun", "click"),
                "visual"), params)
        // Toasts are anchored to the parent of the tapped choice, so they are positioned against
        // the whole flash selector.
        if (flashMode == 1) {
            toastView.showToast(
                view.getParent() as View,
                ResourceUtil.getString(R.string.CameraToolsSelectView_dc7986ae)
            )
        } else if (flashMode == 2) {
            toastView.showToast(
                view.getParent() as View,
                ResourceUtil.getString(R.string.CameraToolsSelectView_08be4fb1)
            )
        } else {
            toastView.showToast(
                view.getParent() as View,
                ResourceUtil.getString(R.string.CameraToolsSelectView_c010750c)
            )
        }
    }

    /**
     * Moves the single highlight among the delay choices: 6 and 3 pick their own views, and any
     * other value, such as 0, highlights off.
     */
    private fun updateDelayView(delaySeconds: Int) {
        if (delaySeconds == 6) {
            delay3View.background = null
            delay6View.background =
                ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 16.0f)
            delayCloseView.background = null
        } else if (delaySeconds == 3) {
            delay3View.background =
                ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 16.0f)
            delay6View.background = null
            delayCloseView.background = null
        } else {
            delay3View.background = null
            delay6View.background = null
            delayCloseView.background =
                ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 16.0f)
        }
    }

    /**
     * Same single-highlight scheme for the flash choices: 1 auto, 2 on, anything else off. The
     * torch's 4 therefore falls through to the off choice.
     */
    private fun updateFlashView(flashMode: Int) {
        if (flashMode == 1) {
            flashAutoView.background =
                ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 16.0f)
            flashCloseView.background = null
            flashOpenView.background = null
        } else if (flashMode == 2) {
            flashAutoView.background = null
            flashCloseView.background = null
            flashOpenView.background =
                ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 16.0f)
        } else {
            flashAutoView.background = null
            flashCloseView.background =
                ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 16.0f)
            flashOpenView.background = null
        }
    }

    /**
     * Hides the in-panel toast, letting the host clear it.
     */
    fun dismissToast() {
        toastView.hide()
    }

    /**
     * Pulls every stored flag back into its checkbox and repaints the flash highlight from the
     * current LiveData value. The torch checkbox is not touched here; the flash mode observer
     * keeps it in step.
     */
    fun syncCheckBoxes() {
        autoCropCheckBox.setChecked(toolSettings.isAutoCropEnabled)
        multiCombineCheckBox.setChecked(toolSettings.isMultiCombineEnabled)
        autoRotateCheckBox.setChecked(toolSettings.isAutoRotateEnabled)
        secondFocusCheckBox.setChecked(toolSettings.isSecondFocusEnabled)
        autoShootCheckBox.setChecked(toolSettings.isAutoShootEnabled)
        meterCheckBox.setChecked(toolSettings.isLevelMeterEnabled)
        gridCheckBox.setChecked(toolSettings.isGridEnabled)
        incognitoCheckBox.setChecked(toolSettings.getFlag("key_incognito_mode", false))
        // Requires the flash mode LiveData to already hold a value; with none, the !! throws.
        updateFlashView(controlVModel.getFlashMode().value!!)
        // The combine show event is reported only while that row is visible, that is, on tabs that
        // support combining.
        if (multiCombineLayout.visibility == VISIBLE) {
            val state = toolSettings.isMultiCombineEnabled
            val params = HashMap(RaldeTecReporter.buildBaseParams(modelProvider))
            params["img_comp"] = if (state) "on" else "off"
            params["multi_combine"] = if (state) "1" else "0"
            StatAgent.trackSimpleEventWithMap(
                StatEvent.create(
                    "quark_scan_king", "multi_img_comp_show",
                    SpmUtils.joinWithDots("visual", "scan_king", "multi_img_comp", "show"),
                    "visual"
                ),
                params
            )
        }
    }

    /**
     * Fits the panel between the bars. Example: TOP_BAR_MARGIN 44 with a 24 px status bar gives a
     * top margin of 68; BOTTOM_BAR_MARGIN 56 plus TAB_BAR_MARGIN 48 gives a bottom margin of 104.
     * The map must contain all three keys, or the !! throws.
     */
    override fun applyBarMargins(map: Map<Any, Int>) {
        val topMargin =
            map["TOP_BAR_MARGIN"]!! + StatusBarHelper.getStatusBarHeight()
        val bottomMargin =
            map["BOTTOM_BAR_MARGIN"]!! + map["TAB_BAR_MARGIN"]!!
        // The cast expects MarginLayoutParams; the margins are written straight onto the view's
        // existing params object.
        val params: ViewGroup.MarginLayoutParams = getLayoutParams() as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        params.bottomMargin = bottomMargin
    }

    /**
     * Nothing needs to be done after margins are applied, so this callback is left empty.
     */
    override fun onBarMarginsApplied(map: Map<Any, Int>) {}
}

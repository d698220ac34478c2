/*
 * Builds and runs a foldable column of camera tools for the home camera screen. At the top is an
 * arrow and title. Below it is a scrolling list of entries (tags such as delay_cap, history,
 * switch, hd, local, torch, auto_tts, setting, plus CMS sample images). Which entries exist is
 * decided once, from view-model values, when the view is constructed. Taps send events into
 * CameraMainViewModel or CameraControlVModel, or go to separate click-action classes that reach
 * back in through the companion accessors. Observers bound to lifecycleOwner keep icons, the HD
 * and local entries and the whole view's visibility in step with that state. toggleExpand animates
 * the list between zero and 65dp per visible entry, and a per-day quota in KeyValueStore decides
 * whether the list starts folded.
 */
package com.alrivik.feature.study.home.tab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.bririlin.browser.R
import com.meltabex.ui.SKRoundCornerImageView
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.answer.AnswerStatistics
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData
import com.alrivik.feature.study.home.toast.TabToastVModel
import com.alrivik.feature.study.home.toast.TipsToastUIData
import com.alrivik.feature.study.main.ai.TakeMoreStatReporter
import com.alrivik.feature.study.main.camera.CameraControlVModel
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE
import com.alrivik.feature.study.main.camera.base.ColorUtil
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.feature.study.privacy.CameraPrivacyStatus
import com.alrivik.feature.study.privacy.PrivacyModeConfig
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager

import app.scan.vmodel.ExtendedViewModelHub
import app.scan.vmodel.CameraMainViewModel
import app.scan.vmodel.CameraTabViewModel
import app.scan.vmodel.CameraTabLiveData
import app.scan.vmodel.PaperScanVModel

import app.scan.step.ScanStepClipListener

import app.camera4.VqaBannerManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import app.camera6.CameraTabHelper

import app.sysinfo.DimenUtil

import app.camera.stat2.StatParams

import app.keyboard.StatusBarHelper
import app.stat4.StatEvent
import app.stat4.SpmUtils
import app.support.KeyValueStore
import app.util5.StringUtils2
import study.camera.subtab.NorsaNixManager
import app.capture.CaptureItem
import renneto.RenneToKeys

/**
 * Every observer in this class is registered during construction against lifecycleOwner, so each
 * one lives as long as that owner rather than following the view's attachment to a window.
 */
@SuppressLint("ViewConstructor")
class HomeCameraSettingView(
    context: Context,
    internal val viewModel: ExtendedViewModelHub,
    private var lifecycleOwner: LifecycleOwner
) : FrameLayout(context), ScanStepClipListener {
    /**
     * Arrow above the title; created in buildChildViews and swapped between the up and down images
     * as the list folds and opens.
     */
    internal lateinit var expandIcon: ImageView
    /**
     * True while the tool list is folded away (content GONE, title shown, down arrow) and false
     * while it is open; toggleExpand flips it before animating, and updateLayoutHeight and the
     * animation end listener read the new value.
     */
    private var expanded = false
    /**
     * Label under the arrow; its alpha is 1 only while the list is folded and 0 while it is open.
     */
    private lateinit var titleView: TextView
    /**
     * Created only when the CERTIFICATE sub-tab builds the delay entry, so updateDelayIcon must
     * not run before that.
     */
    private lateinit var delayCaptureIcon: ImageView
    /**
     * Holds settingContent so a long tool list can scroll; placed 39dp below the top so the arrow
     * and title stay visible above it.
     */
    private lateinit var scrollView: ScrollView
    /**
     * Assigned only when the HD entry is built; the observers that call updateHdButton are
     * registered in that same branch, so they never run with it unassigned.
     */
    private lateinit var hdLayout: LinearLayout
    /**
     * When true, setVisibility ignores every request, pinning whatever visibility the view has.
     */
    private var alwaysShow = false
    /**
     * Target of showTip; while null, tips are dropped.
     */
    private var toastVModel: TabToastVModel? = null

    /**
     * Exists only when flashVisible was true at build time; updateTorchIcon relies on that.
     */
    private lateinit var torchIcon: ImageView
    /**
     * Exists only when autoTtsEnabled was true at build time; calling updateAutoTtsIcon earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var autoTtsIcon: ImageView
    /**
     * Vertical column of tool entries; its layout height is driven between 0 and contentHeight by
     * the animation and reset to WRAP_CONTENT by updateLayoutHeight.
     */
    lateinit var settingContent: LinearLayout
        private set
    /**
     * Target open height in pixels, recomputed on every toggleExpand from the number of visible
     * entries.
     */
    private var contentHeight = 0

    /**
     * These pixel sizes must stay declared above the init block: Kotlin runs property initializers
     * and init blocks in source order, and buildChildViews reads them.
     */
    private val iconSize = DimenUtil.dpToPx(24f)
    private val textSize = DimenUtil.dpToPx(10f)
    private val smallMargin = DimenUtil.dpToPx(1f)
    private val largeMargin = DimenUtil.dpToPx(16f)
    /**
     * Main source of tool state and events; also exposed through the companion so the separate
     * click actions can reach it.
     */
    internal val settingVModel: CameraMainViewModel =
        viewModel.getViewModel(CameraMainViewModel::class.java)
    /**
     * Besides camera state it keeps a set of feature names; each hasFeature check followed by
     * enableFeature below lets an exposure event fire only while that name is not yet recorded.
     */
    private val cameraControlVModel = viewModel.getViewModel(
        CameraControlVModel::class.java
    )
    /**
     * Its flashMode seeds cameraControlVModel.flashMode when the torch entry is built, and the
     * companion hands it to click actions.
     */
    internal val localModeView = CameraSettings(context)
    /**
     * resolveSubTab on this provider supplies the callback that drives the sample section at the
     * bottom of the list.
     */
    private val sampleProvider = NorsaNixManager(context, viewModel)

    init {
        // Every setPadding call in this class uses this same 20dp top inset.
        setPadding(0, DimenUtil.dpToPx(20f), 0, 0)
        // Builds the whole child tree during construction; later calls to buildChildViews return
        // early because children then exist.
        buildChildViews()
    }

    /**
     * Opens the list when expanded is true and folds it when false. The animation flag only
     * decides whether open/fold click analytics are sent; the height animation runs either way.
     */
    internal fun toggleExpand(expandIcon: ImageView, animation: Boolean) {
        // Each visible entry is budgeted 65dp, so three visible entries give a target of three
        // times dpToPx(65) pixels.
        val height = 65
        val subTabId =
            viewModel.getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.value
        // Counted before any state changes; entries that are GONE, such as local mode before
        // privacy agreement, add no height.
        val count = getContentChildCount()
        contentHeight = count * DimenUtil.dpToPx(height.toFloat())
        // Opening: hide the title and remove the arrow's extra 4dp top margin that the folded
        // start state adds.
        if (expanded) {
            titleView.alpha = 0f
            setPadding(0, DimenUtil.dpToPx(20f), 0, 0)
            val layoutParams = expandIcon.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = 0
            expandIcon.layoutParams = layoutParams
            // Opening on the AI_VQA sub-tab also fires a bare signal on
            // CameraTabLiveData.eventSignal.
            if (subTabId === NorsaNixID.AI_VQA) {
                viewModel.getViewModel(CameraTabLiveData::class.java).eventSignal.postEvent(Any())
            }
        }
        if (animation) {
            // expanded has not flipped yet, so true here means the list is being opened.
            if (expanded) {
                // Opening also counts as showing the sample icons, reported only if CMS data is
                // held.
                reportShowSetting()
                ThreadManager.post(2) {
                    val params: MutableMap<String, String> = HashMap(
                        RaldeTecHelper.buildStatParams(viewModel)
                    )
                    StatAgent.onClick(
                        StatEvent.create(
                            "page_visual_camera",
                            "camera_tools_open_click",
                            SpmUtils.joinWithDots("visual", "camera", "tools_open", "click"),
                            "visual"
                        ), params
                    )
                }
            } else {
                // Folding reports the put-away click instead.
                ThreadManager.post(2) {
                    val params: Map<String, String> = HashMap(
                        RaldeTecHelper.buildStatParams(viewModel)
                    )
                    StatAgent.onClick(
                        StatEvent.create(
                            "page_visual_camera",
                            "camera_put_away_click",
                            SpmUtils.joinWithDots("visual", "camera", "put_away", "click"),
                            "visual"
                        ), params
                    )
                }
            }
            // On AI VQA tabs the expand click is additionally reported together with the
            // continuousMode flag.
            if (CameraTabHelper.isAiVqaTab(subTabId)) {
                TakeMoreStatReporter.reportExpandAllClick(
                    subTabId,
                    viewModel.host,
                    viewModel.extras,
                    viewModel.getViewModel(PaperScanVModel::class.java).continuousMode.value == true
                )
            }
        }
        // The fraction runs 0 to 1 when opening (expanded true) and 1 to 0 when folding.
        val start = if (expanded) 0.0f else 1.0f
        val end = if (expanded) 1.0f else 0.0f
        // Flipped before the animation starts, so the end listener sees the new state.
        expanded = !expanded
        val v = settingContent
        // Applies the final state once the animation ends. When now folded, it shows the down
        // arrow and title, reapplies the padding and removes the list with GONE; when now open, it
        // shows the up arrow and keeps the list visible.
        val listener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                val drawable: Drawable = if (expanded) {
                    ResourceUtil.loadDrawable("icon_expand_down.png")
                } else {
                    ResourceUtil.loadDrawable("icon_expand_up.png")
                }
                expandIcon.setImageDrawable(drawable)
                if (expanded) {
                    titleView.alpha = 1f
                    settingContent.visibility = GONE
                    setPadding(0, DimenUtil.dpToPx(20f), 0, 0)
                } else {
                    settingContent.visibility = VISIBLE
                }
            }
        }
        v?.let {
            // With no visible entries the method returns here after expanded has already been
            // flipped, so neither the animation nor the end listener runs.
            if (contentHeight == 0){
                return
            }
            it.run {
                // A folded list is GONE and has to be made visible for the growing height to show.
                if (this.visibility == GONE) {
                    this.visibility = VISIBLE
                }
                val anim = ValueAnimator.ofFloat(start, end)
                anim.addUpdateListener { animation1: ValueAnimator ->
                    val fraction = animation1.animatedValue as Float
                    val lp = this.layoutParams
                    // Height and alpha both follow the fraction: at 0.5 with a contentHeight of
                    // 600px the list is 300px tall and half transparent.
                    lp.height = (contentHeight * fraction).toInt()
                    this.alpha = fraction
                    // The layout params were changed in place, so a new layout pass must be
                    // requested for the height to apply.
                    this.requestLayout()
                }
                anim.interpolator = DecelerateInterpolator()
                // Runs for 300ms with a decelerating curve; the listener is added right after
                // start, while the animator is still running, so it still receives onAnimationEnd.
                anim.setDuration(300).start()
                anim.addListener(listener)
            }
        }
    }

    /**
     * While the list is open, resets its height to WRAP_CONTENT so it resizes after an entry is
     * shown or hidden. While folded, the height set by the fold stays, so the list remains
     * collapsed.
     */
    private fun updateLayoutHeight() {
        val params = settingContent.layoutParams
        if (params != null && !expanded) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        requestLayout()
    }

    /**
     * Supplies the toast model that showTip posts to; until this is called, tips go nowhere.
     */
    fun setTabToastVModel(toastVModel: TabToastVModel?) {
        this.toastVModel = toastVModel
    }

    fun setAlwaysShow(alwaysShow: Boolean) {
        this.alwaysShow = alwaysShow
    }

    /**
     * Does nothing while expanded is true. Otherwise it calls toggleExpand without click
     * analytics, which animates the open list down to zero height and sets expanded.
     */
    fun expand() {
        if (expanded) return
        toggleExpand(expandIcon, false)
    }

    /**
     * Re-evaluates the HD entry whenever a dialog event arrives or preview readiness changes.
     * Example: dialog open, resolution selectable, preview ready and mode NOT_SET gives shouldHide
     * true. The same state with the preview not ready gives false, whatever the mode.
     */
    private fun updateHdButton(viewModel: ExtendedViewModelHub, hdLayout: View) {
        val isDialogOpen =
            viewModel.getViewModel(CameraMainViewModel::class.java).dialogEvents.currentValue == true
        val isResolutionSelected =
            viewModel.getViewModel(CameraControlVModel::class.java).resolutionSelectEnabled.value == true
        val captureMode =
            viewModel.getViewModel(CameraControlVModel::class.java).currentCaptureMode
        val isPreviewReady =
            viewModel.getViewModel(CameraControlVModel::class.java).previewReady.value == true

        // Check if HD button should be hidden based on popup state or camera mode
        val shouldHide = !isDialogOpen ||
                !isResolutionSelected ||
                (isPreviewReady && captureMode == CAPTURE_MODE.NOT_SET)

        // Hiding must also recompute margins and height, since the entry's slot leaves the column.
        if (shouldHide) {
            hdLayout.visibility = GONE
            relayoutChildMargins()
            updateLayoutHeight()
            return
        }

        // Show HD button only if it is currently hidden
        if (hdLayout.visibility == VISIBLE) {
            return
        }

        // The first time the hd feature name is seen, a one-off exposure is sent and the name is
        // recorded, so later shows skip it.
        if (!cameraControlVModel.hasFeature("hd")) {
            ThreadManager.execute {
                val params: MutableMap<String, String> = HashMap(
                        RaldeTecHelper.buildStatParams(viewModel)
                    )
                StatAgent.onExposure(
                    StatEvent.create(
                        "page_visual_camera",
                        "shot_definition_show",
                        SpmUtils.joinWithDots("visual", "camera", "shot_definition", "show"),
                        "visual"
                    ),
                    params
                )
            }
            cameraControlVModel.enableFeature("hd")
        }
        // Margins are recomputed after showing so the entry gets the 16dp gap when a visible entry
        // comes before it.
        hdLayout.visibility = VISIBLE
        relayoutChildMargins()
        updateLayoutHeight()
        // This second exposure, carrying the member level, is sent on every show, not just the
        // first.
        ThreadManager.execute {
            val subTabId =
                viewModel.getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.value
            val bizId = viewModel.host
            val params = StatParams.buildParams(subTabId, bizId)
            params["camera_member"] =
                    ScanMemberManager.getInstance().memberLevel.toString()
            StatAgent.onExposure(
                StatEvent.createSimple(
                    "page_visual_camera",
                    "shot_definition_show",
                    SpmUtils.joinWithDots("visual", "camera", "definition", "show")
                ),
                params
            )
        }
    }

    /**
     * Posts a tip that stays for 2 seconds (2 * 1000 ms); without a toast model, nothing is shown.
     */
    internal fun showTip(tip: String) {
        toastVModel?.let {
            it.tipsToastEvent.postEvent(TipsToastUIData(tip, 2 * 1000L))
        }
    }

    /**
     * Sends the sample-icon list exposure with list_id taken from the CMS data's mid; returns
     * without reporting when no sub-tab is selected or no CMS data is held.
     */
    private fun reportShowSetting() {
        val subTabId = viewModel.getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.value ?: return
        val sampleCmsData = viewModel.getViewModel(CameraTabLiveData::class.java).cmsData.value
        sampleCmsData ?: return
        ThreadManager.execute {
            val event = StatEvent.create(
                "page_visual_camera",
                "camera_caseicon_list_show",
                "visual.camera.caseicon.show",
                "visual"
            )
            val params = RaldeTecHelper.buildStatParams(viewModel)
            if (sampleCmsData != null) {
                params["list_id"] = sampleCmsData.mid
            } else {
                params["list_id"] = "unknown"
            }
            StatAgent.onExposure(event, params)
        }
    }

    /**
     * Maps the delay value to an icon: 0, 3 and 6 each have their own image, and any other value
     * sets a null drawable, which clears the icon.
     */
    private fun updateDelayIcon(index: Int) {
        val drawable = when (index) {
            0 -> ResourceUtil.loadIcon("icon_delay_capture.png")
            3 -> ResourceUtil.loadIcon("icon_delay_capture_3.png")
            6 -> ResourceUtil.loadIcon("icon_delay_capture_6.png")
            else -> null
        }
        delayCaptureIcon.setImageDrawable(drawable)
    }

    /**
     * Gives every entry up to and including the first visible one a top margin of 0, and every
     * entry after it 16dp. Example: [GONE, visible, visible] yields 0, 0, 16dp; GONE entries that
     * get 16dp take no space anyway.
     */
    private fun relayoutChildMargins() {
        val largeMargin = DimenUtil.dpToPx(16f)
        var visibleChildIndex = 0
        for (i in 0 until settingContent.childCount) {
            val child = settingContent.getChildAt(i)
            val lp = child.layoutParams as LinearLayout.LayoutParams
            val topMargin = if (visibleChildIndex > 0) largeMargin else 0
            lp.topMargin = topMargin
            child.layoutParams = lp
            if (child.visibility == View.VISIBLE) visibleChildIndex++
        }
    }

    /**
     * Builds the title and the tool column once. Which entries exist is fixed here from view-model
     * values read at this moment, in this order. Among the entries, only local mode and HD change
     * visibility later. Each entry's top margin is based on the visible entries added before it: 0
     * for the first, 16dp after that.
     */
    fun buildChildViews() {
        // Any existing child means the tree is already built; building again would add a second
        // title and scroll view.
        if (childCount > 0) {
            return
        }
        settingContent = LinearLayout(context)
        settingContent.orientation = LinearLayout.VERTICAL
        settingContent.gravity = Gravity.CENTER_HORIZONTAL
        // The title column (arrow plus label) fills the whole view and takes the fold/open clicks;
        // the scroll view added later sits on top of it.
        val titleLayout = LinearLayout(context)
        titleLayout.orientation = LinearLayout.VERTICAL
        titleLayout.gravity = Gravity.CENTER_HORIZONTAL
        expandIcon = ImageView(context)
        expandIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_expand_up.png"))
        val expandIconParams = LinearLayout.LayoutParams(iconSize, iconSize)
        expandIconParams.gravity = Gravity.CENTER_HORIZONTAL
        titleLayout.addView(expandIcon, expandIconParams)
        titleView = TextView(context)
        titleView.text = ResourceUtil.getString(R.string.HomeCameraSettingView_598dc782)
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        titleView.setTextColor(Color.WHITE)
        val titleTextParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleTextParams.topMargin = DimenUtil.dpToPx(4f)
        titleTextParams.gravity = Gravity.CENTER_HORIZONTAL
        titleLayout.addView(titleView, titleTextParams)
        // The title starts hidden because the list starts open; the folded start state at the end
        // sets it back to 1.
        titleView.alpha = 0f
        addView(
            titleLayout,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        val dp = 400
        titleLayout.setOnClickListener(CameraSettingClickListener(this, dp.toLong()))
        // The selfie folder entry appears only when observedInfo holds true; null counts as false.
        val isSettingSelected = settingVModel.observedInfo.value == true
        if (isSettingSelected) {
            val selfieLayout = LinearLayout(context)
            selfieLayout.orientation = LinearLayout.VERTICAL
            selfieLayout.gravity = Gravity.CENTER_HORIZONTAL
            selfieLayout.tag = "identify_dir"
            val selfieIcon = ImageView(context)
            selfieIcon.setImageDrawable(ResourceUtil.loadIcon("ic_camera_setting_tools_bar.png"))
            selfieLayout.addView(selfieIcon, iconSize, iconSize)
            val selfieText = TextView(context)
            selfieText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_d5dfc78d)
            selfieText.typeface = Typeface.DEFAULT_BOLD
            selfieText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            selfieText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            selfieLayout.addView(selfieText, layoutParams)
            val selfieLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // getContentChildCount counts non-GONE entries, so the first visible entry gets no gap
            // above it.
            val topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            selfieLayoutParams.topMargin = topMargin
            settingContent.addView(selfieLayout, selfieLayoutParams)
            // A tap asks the view model to open the folder through selectedState, then reports the
            // click directly rather than through ThreadManager.
            selfieLayout.setOnClickListener {
                settingVModel.selectedState.sendEvent(true)
                val params: MutableMap<String, String> = HashMap(
                    RaldeTecHelper.buildStatParams(viewModel)
                )
                StatAgent.onClick(
                    StatEvent.create(
                        "page_visual_camera",
                        "selfie_idfolder_click",
                        SpmUtils.joinWithDots("visual", "camera", "selfie_idfolder_icon", "click"),
                        "visual"
                    ),
                    params
                )
            }
            ThreadManager.post(
                1
            ) { RaldeTecHelper.reportSelfieIdFolderShow(viewModel) }
        }
        val subTabId =
            viewModel.getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.value
        // The delay entry exists only on the CERTIFICATE sub-tab, and only here is
        // delayCaptureIcon created.
        if (subTabId === NorsaNixID.CERTIFICATE) { // 延时拍照设置
            val delayCaptureLayout = LinearLayout(context)
            delayCaptureLayout.orientation = LinearLayout.VERTICAL
            delayCaptureLayout.gravity = Gravity.CENTER_HORIZONTAL
            delayCaptureLayout.tag = "delay_cap"
            delayCaptureIcon = ImageView(context)
            // With no delay value yet, the icon starts in the 0 state.
            val delayValue = settingVModel.indexEvents.currentValue ?: 0
            updateDelayIcon(delayValue)
            val layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
            delayCaptureLayout.addView(delayCaptureIcon, layoutParams)
            val delayText = TextView(context)
            delayText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_299fc80f)
            delayText.typeface = Typeface.DEFAULT_BOLD
            delayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            delayText.setTextColor(Color.WHITE)
            val topMargin2 = DimenUtil.dpToPx(1f)
            val delayTextParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            delayTextParams.topMargin = topMargin2
            delayCaptureLayout.addView(delayText, delayTextParams)
            val delayLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            delayLayoutParams.topMargin = topMargin
            settingContent.addView(delayCaptureLayout, delayLayoutParams)
            // CountCycleAction handles the tap; the observer below redraws the icon for each new
            // delay value.
            delayCaptureLayout.setOnClickListener(CountCycleAction(this))
            // Each delay event both updates the icon and sends a click stat with cap_delay, so a
            // value sent from anywhere else is also counted as a click.
            settingVModel.indexEvents.observeEvent(lifecycleOwner!!) { value: Int ->
                updateDelayIcon(value)
                val params: MutableMap<String, String> = HashMap(
                    RaldeTecHelper.buildStatParams(viewModel)
                )
                params["cap_delay"] = value.toString()
                StatAgent.onClick(
                    StatEvent.create(
                        "page_visual_camera",
                        "capture_delay_click",
                        SpmUtils.joinWithDots("visual", "camera", "capture_delay", "click"),
                        "visual"
                    ),
                    params
                )
            }
            ThreadManager.execute {
                val params: MutableMap<String, String> = HashMap(
                    RaldeTecHelper.buildStatParams(viewModel)
                )
                StatAgent.onExposure(
                    StatEvent.create(
                        "page_visual_camera",
                        "capture_delay_show",
                        SpmUtils.joinWithDots("visual", "camera", "capture_delay", "show"),
                        "visual"
                    ), params
                )
            }
        }
        // The history entry appears only on the UNIVERSAL and RARE_WORD sub-tabs; sub-tab ids are
        // compared by identity.
        val isSwipeEnabled =
            subTabId === NorsaNixID.UNIVERSAL || subTabId === NorsaNixID.RARE_WORD
        if (isSwipeEnabled) {
            if (!cameraControlVModel.hasFeature("history")) {
                ThreadManager.execute {
                    val params: MutableMap<String, String> = HashMap(
                            RaldeTecHelper.buildStatParams(viewModel)
                        )
                    StatAgent.onExposure(
                        StatEvent.create(
                            "page_visual_camera",
                            "camera_history_show",
                            SpmUtils.joinWithDots("visual", "camera", "history", "show"),
                            "visual"
                        ),
                        params
                    )
                }
                cameraControlVModel.enableFeature("history")
            }
            val historyLayout = LinearLayout(context)
            historyLayout.orientation = LinearLayout.VERTICAL
            historyLayout.gravity = Gravity.CENTER_HORIZONTAL
            historyLayout.tag = "history"
            val historyIcon = ImageView(context)
            historyIcon.setImageDrawable(ResourceUtil.loadIcon("home_camera_history.png"))
            historyLayout.addView(historyIcon, LinearLayout.LayoutParams(iconSize, iconSize))
            val historyText = TextView(context)
            historyText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_a3c37f3a)
            historyText.typeface = Typeface.DEFAULT_BOLD
            historyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            historyText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            historyLayout.addView(historyText, layoutParams)
            val historyLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            historyLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            settingContent.addView(historyLayout, historyLayoutParams)
            historyLayout.setOnClickListener(ResetClickAction(this))
        }

        // Shown unless autoFocus is exactly false, so a null value also shows the entry.
        val isFlashEnabled = settingVModel.autoFocus.value != false
        if (isFlashEnabled) {
            val flashLayout = LinearLayout(context)
            flashLayout.orientation = LinearLayout.VERTICAL
            flashLayout.gravity = Gravity.CENTER_HORIZONTAL
            flashLayout.tag = "screenshot_flow_window"
            val flashIcon = ImageView(context)
            flashIcon.setImageDrawable(ResourceUtil.loadIcon("ic_camera_flow_window.png"))
            flashLayout.addView(flashIcon, LinearLayout.LayoutParams(iconSize, iconSize))
            val flashText = TextView(context)
            flashText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_d4a35730)
            flashText.typeface = Typeface.DEFAULT_BOLD
            flashText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            flashText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            flashLayout.addView(flashText, layoutParams)
            val flashLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            flashLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            settingContent.addView(flashLayout, flashLayoutParams)
            // A tap sends the opposite of autoFocusOn through countdownEvents. Null is treated
            // like false, so it turns the option on and records function entry 1.
            flashLayout.setOnClickListener {
                val autoFocusOn = settingVModel.autoFocusOn.value
                if (autoFocusOn == true) {
                    settingVModel.countdownEvents.sendEvent(false)
                    AnswerStatistics.reportSwitchTypeClick("off", "top")
                } else {
                    settingVModel.countdownEvents.sendEvent(true)
                    AnswerStatistics.reportSwitchTypeClick("on", "top")
                    AnswerStatistics.setFunctionEntry(1)
                }
            }
            // The icon follows autoFocusOn; a null value leaves the current icon unchanged.
            settingVModel.autoFocusOn.observe(lifecycleOwner!!) { isFlashOn: Boolean? ->
                if (isFlashOn == null) {
                    return@observe
                }
                val drawable = if (isFlashOn) ResourceUtil.loadIcon("ic_camera_flow_window_on.png") else ResourceUtil.loadIcon("ic_camera_flow_window.png")
                flashIcon.setImageDrawable(drawable)
            }
            // Sends the same selfie-folder show report that the selfie entry sends.
            ThreadManager.post(1) {
                RaldeTecHelper.reportSelfieIdFolderShow(
                    viewModel
                )
            }
        }

        // The flip entry appears on exactly these eight sub-tabs.
        val isCallEnabled =
            subTabId === NorsaNixID.UNIVERSAL || subTabId === NorsaNixID.CERTIFICATE ||
                    subTabId === NorsaNixID.POSE_PHOTO || subTabId === NorsaNixID.SELFIE_ADMISSION ||
                    subTabId === NorsaNixID.FACE_SMILE || subTabId === NorsaNixID.HUMAN_COUNTING ||
                    subTabId === NorsaNixID.STICK_COUNTING || subTabId === NorsaNixID.AI_VQA
        if (isCallEnabled) {
            if (!cameraControlVModel.hasFeature("switch")) {
                ThreadManager.execute {
                    val params: MutableMap<String, String> = HashMap(
                            RaldeTecHelper.buildStatParams(viewModel)
                        )
                    StatAgent.onExposure(
                        StatEvent.create(
                            "page_visual_camera",
                            "camera_flip_show",
                            SpmUtils.joinWithDots("visual", "camera", "flip", "show"),
                            "visual"
                        ), params
                    )
                }
                cameraControlVModel.enableFeature("switch")
            }
            val switchLayout = LinearLayout(context)
            switchLayout.orientation = LinearLayout.VERTICAL
            switchLayout.gravity = Gravity.CENTER_HORIZONTAL
            switchLayout.tag = "switch"
            val switchIcon = ImageView(context)
            switchIcon.setImageDrawable(ResourceUtil.loadIcon("home_camera_switch.png"))
            switchLayout.addView(switchIcon, LinearLayout.LayoutParams(iconSize, iconSize))
            val switchText = TextView(context)
            switchText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_5072fce3)
            switchText.typeface = Typeface.DEFAULT_BOLD
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            switchText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            switchLayout.addView(switchText, layoutParams)
            val switchLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            switchLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            settingContent.addView(switchLayout, switchLayoutParams)
            switchLayout.setOnClickListener(CameraFlipClickListener(this))
        }


        // 清晰度设置
        val isHdVisible = subTabId !== NorsaNixID.UNIVERSAL
        // HD needs a sub-tab other than UNIVERSAL. Within that, shouldShowHd is exactly the
        // negation of updateHdButton's shouldHide, so build time and later updates agree on the
        // same state.
        if (isHdVisible) {
            val isPopupOpen =
                viewModel.getViewModel(CameraMainViewModel::class.java).dialogEvents.currentValue == true
            val hasResolutionSelected =
                viewModel.getViewModel(CameraControlVModel::class.java).resolutionSelectEnabled.value == true
            val captureMode =
                viewModel.getViewModel(CameraControlVModel::class.java).currentCaptureMode
            val isPreviewReady =
                viewModel.getViewModel(CameraControlVModel::class.java).previewReady.value == true
            val shouldShowHd =
                isPopupOpen && hasResolutionSelected && (!isPreviewReady || captureMode !== CAPTURE_MODE.NOT_SET)
            if (shouldShowHd) {
                // This is the only place hdLayout is assigned.
                hdLayout = LinearLayout(context)
                hdLayout.orientation = LinearLayout.VERTICAL
                hdLayout.gravity = Gravity.CENTER_HORIZONTAL
                hdLayout.tag = "hd"
                val hdIcon = ImageView(context)
                hdIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_hd_mode.png"))
                val hdIconParams = LinearLayout.LayoutParams(iconSize, iconSize)
                hdLayout.addView(hdIcon, hdIconParams)
                val hdText = TextView(context)
                hdText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_4f1a2b26)
                hdText.typeface = Typeface.DEFAULT_BOLD
                hdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                hdText.setTextColor(Color.WHITE)
                val hdTextParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                hdTextParams.topMargin = smallMargin
                hdLayout.addView(hdText, hdTextParams)
                val hdLayoutParams =
                    LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                hdLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
                settingContent.addView(hdLayout, hdLayoutParams)
                // A tap acts only when resolution selection is enabled and a capture mode is set.
                // It then sends lockEvents true and reports two click events with different
                // parameter sets.
                hdLayout.setOnClickListener { _ ->
                    val isEnabled =
                        viewModel.getViewModel(CameraControlVModel::class.java).resolutionSelectEnabled.value == true
                    val bizId = viewModel.host
                    if (isEnabled && viewModel.getViewModel(CameraControlVModel::class.java).currentCaptureMode !== CAPTURE_MODE.NOT_SET) {
                        val subTabId =
                            viewModel.getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.value
                        val params = StatParams.buildParams(subTabId, bizId)
                        params["camera_member"] =
                            ScanMemberManager.getInstance().memberLevel.toString()
                        StatAgent.onClick(
                            StatEvent.createSimple(
                                "page_visual_camera",
                                "shot_definition_click",
                                SpmUtils.joinWithDots("visual", "camera", "definition", "click")
                            ),
                            params
                        )
                        settingVModel.lockEvents.sendEvent(true)
                        ThreadManager.execute {
                            val params2: MutableMap<String, String> = HashMap(
                                RaldeTecHelper.buildStatParams(viewModel)
                            )
                            StatAgent.onClick(
                                StatEvent.create(
                                    "page_visual_camera",
                                    "shot_definition_click",
                                    SpmUtils.joinWithDots(
                                        "visual",
                                        "camera",
                                        "shot_definition",
                                        "click"
                                    ),
                                    "visual"
                                ),
                                params2
                            )
                        }
                    }
                }
                // Both observers re-run updateHdButton, so later dialog or preview changes can
                // hide or re-show the entry after the build.
                settingVModel.dialogEvents.observeEvent(lifecycleOwner!!) { _ ->
                    updateHdButton(
                        viewModel,
                        hdLayout
                    )
                }
                viewModel.getViewModel(CameraControlVModel::class.java).previewReady.observe(
                    lifecycleOwner!!
                ) { _ ->
                    updateHdButton(
                        viewModel,
                        hdLayout
                    )
                }
            }
        }
        // 无痕模式设置
        val isLocalModeVisible = subTabId !== NorsaNixID.UNIVERSAL
        // The local mode entry starts GONE and is shown only by the privacyAgreed observer below.
        if (isLocalModeVisible) {
            val localLayout = LinearLayout(context)
            localLayout.visibility = GONE
            localLayout.tag = "local"
            localLayout.orientation = LinearLayout.VERTICAL
            localLayout.gravity = Gravity.CENTER_HORIZONTAL
            val localIcon = ImageView(context)
            localIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_local_mode_close.png"))
            localLayout.addView(localIcon, LinearLayout.LayoutParams(iconSize, iconSize))
            val localText = TextView(context)
            localText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_be33cb2d)
            localText.typeface = Typeface.DEFAULT_BOLD
            localText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            localText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            localLayout.addView(localText, layoutParams)
            val localLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            localLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            settingContent.addView(localLayout, localLayoutParams)
            // A tap does not change privacyStatus here. It reports wuhen as "on" whenever the
            // current status is anything but ON (null included), then posts guideEvents, whose
            // observer shows a tip when the status is ON.
            localLayout.setOnClickListener {
                val status = settingVModel.privacyStatus.value
                ThreadManager.execute {
                    val params: MutableMap<String, String> = HashMap(
                        RaldeTecHelper.buildStatParams(viewModel)
                    )
                    params["wuhen"] = if (status != CameraPrivacyStatus.ON) "on" else "off"
                    StatAgent.onClick(
                        StatEvent.create(
                            "page_visual_camera",
                            "camera_wuhen_click",
                            SpmUtils.joinWithDots("visual", "camera", "wuhen", "click"),
                            "visual"
                        ),
                        params
                    )
                }
                settingVModel.guideEvents.postEvent(null)
            }
            // This observer is tied to lifecycleOwner, like the other observers of this view.
            settingVModel.guideEvents.observeEvent(lifecycleOwner!!) { _ ->
                if (settingVModel.privacyStatus.value == CameraPrivacyStatus.ON) {
                    showTip(ResourceUtil.getString(R.string.HomeCameraSettingView_a37ee561))
                }
            }
            // Keeps CameraSettings' local mode flag and the icon in step with privacyStatus; any
            // value other than ON, null included, turns local mode off.
            settingVModel.privacyStatus.observe(
                lifecycleOwner!!
            ) { privacyStatus: CameraPrivacyStatus? ->
                if (privacyStatus == CameraPrivacyStatus.ON) {
                    CameraSettings.setLocalMode(true)
                    localIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_local_mode_open.png"))
                } else {
                    CameraSettings.setLocalMode(false)
                    localIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_local_mode_close.png"))
                }
            }
            // Shows the entry only when privacy is agreed and either privacy mode is enabled or
            // the host's AUTO_ROTATE value is true; margins and height are recomputed after each
            // visibility change.
            settingVModel.privacyAgreed.observe(
                lifecycleOwner!!
            ) { privacyAgreed: Boolean ->
                if (privacyAgreed) {
                    if (PrivacyModeConfig.isPrivacyModeEnabled()
                        || viewModel.host.getValue(
                            StudyCameraWindowConfig.AUTO_ROTATE,
                            false
                        )
                    ) {
                        localLayout.visibility = VISIBLE
                        relayoutChildMargins()
                        updateLayoutHeight()
                        if (!cameraControlVModel.hasFeature("local")) {
                            ThreadManager.execute {
                                val params: MutableMap<String, String> = HashMap(
                                    RaldeTecHelper.buildStatParams(viewModel)
                                )
                                StatAgent.onExposure(
                                    StatEvent.create(
                                        "page_visual_camera",
                                        "camera_wuhen_show",
                                        SpmUtils.joinWithDots("visual", "camera", "wuhen", "show"),
                                        "visual"
                                    ), params
                                )
                            }
                            cameraControlVModel.enableFeature("local")
                        }
                    }
                } else {
                    // Withdrawn agreement hides the entry again and closes its gap.
                    localLayout.visibility = GONE
                    relayoutChildMargins()
                    updateLayoutHeight()
                }
            }
        }
        // 闪光灯设置
        val torchState = settingVModel.flashVisible.value == true
        // The torch entry appears only when flashVisible is true.
        if (torchState) {
            val torchLayout = LinearLayout(context)
            torchLayout.orientation = LinearLayout.VERTICAL
            torchLayout.gravity = Gravity.CENTER_HORIZONTAL
            torchLayout.tag = "torch"
            torchIcon = ImageView(context)
            // torchOn must hold a value here, because casting null to Boolean throws.
            val isEnabled = settingVModel.torchOn.value as Boolean
            updateTorchIcon(isEnabled)
            val torchIconParams = LinearLayout.LayoutParams(iconSize, iconSize)
            torchLayout.addView(torchIcon, torchIconParams)
            val torchText = TextView(context)
            torchText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_a1c258bd)
            torchText.typeface = Typeface.DEFAULT_BOLD
            torchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            torchText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            torchLayout.addView(torchText, layoutParams)
            val torchLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            torchLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            settingContent.addView(torchLayout, torchLayoutParams)
            val cameraControlVModel = viewModel.getViewModel(
                CameraControlVModel::class.java
            )
            // Seeds the control model's flash mode from CameraSettings before the observer is
            // attached, so the first observed value matches it.
            cameraControlVModel.flashMode.value = localModeView.flashMode
            torchLayout.setOnClickListener(FlashToggleAction(this, cameraControlVModel))
            // Mode 4 shows the torch-on icon; every other mode shows the off icon.
            cameraControlVModel.flashMode.observe(lifecycleOwner!!) { mode: Int ->
                val isTorchOn = mode == 4
                updateTorchIcon(isTorchOn)
            }
        }
        // 自动播报设置
        val isTtsEnabled = settingVModel.autoTtsEnabled.value == true
        if (isTtsEnabled) {
            val ttsLayout = LinearLayout(context)
            ttsLayout.orientation = LinearLayout.VERTICAL
            ttsLayout.gravity = Gravity.CENTER_HORIZONTAL
            ttsLayout.tag = "auto_tts"
            autoTtsIcon = ImageView(context)
            autoTtsIcon.setImageDrawable(ResourceUtil.loadIcon("icon_camera_setting_play.png"))
            val autoTtsIconParams = LinearLayout.LayoutParams(iconSize, iconSize)
            ttsLayout.addView(autoTtsIcon, autoTtsIconParams)
            val autoTtsText = TextView(context)
            autoTtsText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_50195f43)
            autoTtsText.typeface = Typeface.DEFAULT_BOLD
            autoTtsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            autoTtsText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            ttsLayout.addView(autoTtsText, layoutParams)
            val ttsLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            ttsLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            settingContent.addView(ttsLayout, ttsLayoutParams)
            // pickEvents receives false once, when the entry is built.
            settingVModel.pickEvents.sendEvent(false)
            // Nothing in this class redraws the speech icon; that happens only through callers of
            // updateAutoTtsIcon or the companion's updatePlayIcon.
            ttsLayout.setOnClickListener(ToggleBoolAction(this))
        }


        val isGenerateShotVisible = settingVModel.sampleEnabled.value == true
        // The settings entry appears when sampleEnabled is true; taps send settingClickEvents and
        // report the click.
        if (isGenerateShotVisible) {
            if (!cameraControlVModel.hasFeature("setting")) {
                ThreadManager.execute {
                    val params: MutableMap<String, String> = HashMap(
                        RaldeTecHelper.buildStatParams(viewModel)
                    )
                    StatAgent.onExposure(
                        StatEvent.create(
                            "page_visual_camera",
                            "camera_set_up_show",
                            SpmUtils.joinWithDots("visual", "camera", "set_up", "show"),
                            "visual"
                        ), params
                    )
                }
                cameraControlVModel.enableFeature("setting")
            }
            val generateShotLayout = LinearLayout(context)
            generateShotLayout.orientation = LinearLayout.VERTICAL
            generateShotLayout.gravity = Gravity.CENTER_HORIZONTAL
            generateShotLayout.tag = "setting"
            val generateShotIcon = ImageView(context)
            generateShotIcon.setImageDrawable(ResourceUtil.loadIcon("camera_tool_more.png"))
            generateShotLayout.addView(generateShotIcon, LinearLayout.LayoutParams(iconSize, iconSize))
            val generateShotText = TextView(context)
            generateShotText.text = ResourceUtil.getString(R.string.HomeCameraSettingView_699df4de)
            generateShotText.typeface = Typeface.DEFAULT_BOLD
            generateShotText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            generateShotText.setTextColor(Color.WHITE)
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = smallMargin
            generateShotLayout.addView(generateShotText, layoutParams)
            val generateShotLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            generateShotLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
            settingContent.addView(generateShotLayout, generateShotLayoutParams)
            generateShotLayout.setOnClickListener { v: View? ->
                settingVModel.settingClickEvents.sendEvent(null)
                ThreadManager.execute {
                    val params: MutableMap<String, String> = HashMap(
                        RaldeTecHelper.buildStatParams(viewModel)
                    )
                    StatAgent.onClick(
                        StatEvent.create(
                            "page_visual_camera",
                            "camera_set_up_click",
                            SpmUtils.joinWithDots("visual", "camera", "set_up", "click"),
                            "visual"
                        ), params
                    )
                }
            }
        }

        //------------ scroll view ---------------
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Added after the title layout so it draws above it; the 39dp top margin leaves the arrow
        // and label uncovered.
        scrollView = ScrollView(context)
        val scrollViewParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        scrollViewParams.topMargin = DimenUtil.dpToPx(39f)
        scrollViewParams.gravity = Gravity.CENTER_HORIZONTAL
        addView(scrollView, scrollViewParams)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        scrollView.isVerticalScrollBarEnabled = false
        scrollView.isHorizontalScrollBarEnabled = false
        // settingContent is attached only now, after every tool entry has been added to it.
        scrollView.addView(settingContent, layoutParams)

        //----------- camera sample ----------------
        var cmsData: CameraSampleCmsData? = null
        // The sample section needs a sub-tab, and it is built only when a callback exists and its
        // isEnabled is false.
        val isSampleEnabled = subTabId != null
        if (isSampleEnabled) {
            val sampleCallback = sampleProvider.resolveSubTab(subTabId)
            if (sampleCallback != null && !sampleCallback.isEnabled) {
                if (!cameraControlVModel.hasFeature("sample")) {
                    ThreadManager.execute { }
                    cameraControlVModel.enableFeature("sample")
                }
                // The CMS data is published to CameraTabLiveData, where reportShowSetting reads
                // it.
                cmsData = sampleCallback.sampleData
                viewModel.getViewModel(CameraTabLiveData::class.java)
                    .cmsData.postValue(cmsData)
                //分隔
                val v = View(context)
                // A 20x1dp divider at 60% white separates the tools from the samples.
                val lp = LinearLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(1f))
                lp.gravity = Gravity.CENTER_HORIZONTAL
                v.setBackgroundColor(ColorUtil.withAlpha(0.6f, Color.WHITE))
                lp.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
                settingContent.addView(v, lp)
                // Both cmsData and its config must be non-null here; each config item becomes one
                // tappable image entry.
                for (item in cmsData!!.config!!) {
                    val itemLayout = LinearLayout(context)
                    itemLayout.setTag(-909675094, true)
                    // A tap forwards the item to the callback and reports the item's title as
                    // icon_id.
                    itemLayout.setOnClickListener {
                        sampleCallback.onSampleClick(item)
                        ThreadManager.execute {
                            val event = StatEvent.create(
                                "page_visual_camera",
                                "camera_caseicon_click",
                                "visual.camera.caseicon.click",
                                "visual"
                            )
                            val params = RaldeTecHelper.buildStatParams(viewModel)
                            params["icon_id"] = item.title
                            StatAgent.onClick(event, params)
                        }
                    }
                    itemLayout.orientation = LinearLayout.VERTICAL
                    itemLayout.gravity = Gravity.CENTER_HORIZONTAL
                    val imageView = SKRoundCornerImageView(context)
                    imageView.setCornerRadius(
                        DimenUtil.dpToPx(8f).toFloat(),
                        DimenUtil.dpToPx(8f).toFloat()
                    )
                    imageView.setBorderWidth(DimenUtil.dpToPx(2f).toFloat())
                    imageView.setBorderColor(Color.WHITE)
                    imageView.setBorderVisible(true)
                    // The callback fills the image for this item; the rounded corners and border
                    // set above frame it.
                    sampleCallback.bindSampleItem(imageView, item)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    itemLayout.addView(
                        imageView,
                        LinearLayout.LayoutParams(DimenUtil.dpToPx(29f), DimenUtil.dpToPx(29f))
                    )
                    val textView = TextView(context)
                    textView.text = item.title
                    textView.typeface = Typeface.DEFAULT_BOLD
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    textView.setTextColor(Color.WHITE)
                    val itemTextParams =
                        LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    itemTextParams.topMargin = smallMargin
                    itemLayout.addView(textView, itemTextParams)
                    val itemLayoutParams =
                        LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    itemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    itemLayoutParams.topMargin = if (getContentChildCount() == 0) 0 else largeMargin
                    settingContent.addView(itemLayout, itemLayoutParams)
                }
                // View.setOnScrollChangeListener exists only from API 23 (M), so older devices get
                // no scroll listener; the one-element array gives the listener a mutable time
                // slot.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val lastClickTime = longArrayOf(0)
                    scrollView.setOnScrollChangeListener(
                        ScrollThrottleListener(this, lastClickTime)
                    )
                }
            }
        }
        val settingSelectLp =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        settingSelectLp.gravity = Gravity.CENTER_HORIZONTAL
        // Hides the whole view while multiTakeActive is false; setVisibility still drops this
        // request when the view is disabled or alwaysShow is set.
        settingVModel.multiTakeActive.observe(lifecycleOwner!!) { isActive: Boolean ->
            visibility = if (!isActive) GONE else VISIBLE
        }
        // Each non-empty title is shown as a tip.
        settingVModel.titleEvents.observeEvent(lifecycleOwner!!) { title: String? ->
            if (!TextUtils.isEmpty(title)) {
                showTip(title!!)
            }
        }

        val thumbnailVModel = viewModel.getViewModel(
            PaperThumbnailViewModel::class.java
        )
        // The view hides while a captured page is present and shows again when it clears; a
        // non-null pairState hides it, with no matching re-show in that observer.
        if (thumbnailVModel != null) {
            thumbnailVModel.pageData.observe(lifecycleOwner!!) { data: CaptureItem? ->
                visibility = if (data != null) GONE else VISIBLE
            }
            thumbnailVModel.pairState.observe(lifecycleOwner!!) { pairData: Pair<*, *>? ->
                if (pairData != null) {
                    visibility = GONE
                }
            }
        }
        // Collapse the tools automatically once the daily auto-expand quota is used up
        var hasExpanded = false
        // AI_VQA with its banner allowed starts folded. Otherwise the start state depends on a
        // per-day count (with CMS samples) or a per-sub-tab date (without).
        if (subTabId != null) {
            val entry = viewModel.host.getValue(RenneToKeys.ENTRY, "default")
            val showExpFamily =
                subTabId == NorsaNixID.AI_VQA && VqaBannerManager.canShowBanner(entry)
            if (showExpFamily) {
                hasExpanded = true
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                // Date text comes from the date_format string resource, so each stored key or
                // value is per day in that format.
                val dateFormat = SimpleDateFormat(
                    ResourceUtil.getString(R.string.date_format),
                    Locale.getDefault()
                )
                val currentDate = dateFormat.format(Date(currentTimeMillis))
                // With CMS samples, the list opens automatically up to showNum times a day. For
                // showNum 2, the first two builds read counts 0 and 1 and store 1 and 2; the third
                // reads 2 and starts folded.
                if (cmsData != null) {
                    val prefix = "key_camera_vqa_tool_auto_expanded_num"
                    val key = prefix + currentDate
                    val count = KeyValueStore.getInstance().getInt(key, 0)
                    if (count < cmsData.showNum) {
                        KeyValueStore.getInstance().putInt(key, count + 1)
                    } else {
                        hasExpanded = true
                    }
                } else {
                    // Without samples, each sub-tab stores the date it last opened automatically.
                    // The first build on a new date stores today's date and stays open; later
                    // builds that day start folded.
                    val prefix = "key_camera_tool_auto_expanded"
                    val key = prefix + subTabId.uniqueTabId
                    val expanded =
                        KeyValueStore.getInstance().getString(key, "")
                    if (!StringUtils2.equalsIgnoreCaseLength(
                            currentDate,
                            expanded
                        )
                    ) {
                        KeyValueStore.getInstance().putString(key, currentDate)
                    } else {
                        hasExpanded = true
                    }
                }
            }
        }
        // Sets the folded start state without animation: height 0, alpha 0, GONE, down arrow with
        // a 4dp top gap and a visible title. This is what the open animation in toggleExpand
        // starts from.
        if (hasExpanded) {
            expanded = true
            setPadding(0, DimenUtil.dpToPx(20f), 0, 0)
            expandIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_expand_down.png"))
            val lp = expandIcon.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = DimenUtil.dpToPx(4f)
            expandIcon.layoutParams = lp
            titleView.alpha = 1f
            val clp = settingContent.layoutParams
            clp.height = 0
            settingContent.alpha = 0f
            settingContent.visibility = GONE
            settingContent.layoutParams = clp
        } else {
            // Starting open counts as showing the sample list, so the exposure is reported now.
            reportShowSetting()
        }
    }

    /**
     * All three keys must be present, or the !! throws. The top margin adds the status bar height:
     * TOP 10 with a 24px status bar gives 34px, and BOTTOM 50 plus TAB 60 gives 110px. The layout
     * params must be MarginLayoutParams, or the cast throws.
     */
    override fun applyBarMargins(value: Map<Any, Int>) {
        val topMargin = value["TOP_BAR_MARGIN"]!! + StatusBarHelper.getStatusBarHeight()
        val bottomMargin = value["BOTTOM_BAR_MARGIN"]!! + value["TAB_BAR_MARGIN"]!!
        val lp = layoutParams as MarginLayoutParams
        lp.topMargin = topMargin
        lp.bottomMargin = bottomMargin
        layoutParams = lp
    }

    /**
     * Counts entries that are not GONE; INVISIBLE entries still count, both for margins and for
     * contentHeight.
     */
    private fun getContentChildCount(): Int {
        var count = 0
        for (i in 0 until settingContent.childCount) {
            val child = settingContent.getChildAt(i)
            if (child.visibility != GONE) count++
        }
        return count
    }

    override fun setEnabled(enabled: Boolean) {
        // When disabling, runs before super.setEnabled, so the hide takes effect only while the
        // view is still enabled and alwaysShow is false.
        if (!enabled) setVisibility(GONE)
        super.setEnabled(enabled)
    }

    /**
     * Intentionally empty; the margins are handled in applyBarMargins.
     */
    override fun onBarMarginsApplied(values: Map<Any, Int>) {}

    /**
     * Requests are ignored while the view is disabled or alwaysShow is set. For example, with
     * alwaysShow true, the observers that hide the view leave it as it is.
     */
    override fun setVisibility(visibility: Int) {
        if (isEnabled && !alwaysShow) {
            super.setVisibility(visibility)
        }
    }

    internal fun updateAutoTtsIcon(isOn: Boolean) {
        if (isOn) {
            autoTtsIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_camera_setting_play_on.png"))
        } else {
            autoTtsIcon.setImageDrawable(ResourceUtil.loadDrawable("icon_camera_setting_play.png"))
        }
    }

    /**
     * Valid only after the torch entry has been built, since that is where torchIcon is created.
     */
    private fun updateTorchIcon(isEnabled: Boolean) {
        if (isEnabled) {
            torchIcon.setImageDrawable(ResourceUtil.loadIcon("icon_camera_setting_torch_on.png"))
        } else {
            torchIcon.setImageDrawable(ResourceUtil.loadIcon("icon_camera_setting_torch.png"))
        }
    }

    /** Static entry points for the Java click actions of this view (they get the view passed in). */
    companion object {
        @JvmStatic
        fun getLocalModeView(view: HomeCameraSettingView): CameraSettings = view.localModeView

        @JvmStatic
        fun getViewModelHub(view: HomeCameraSettingView): ExtendedViewModelHub = view.viewModel

        @JvmStatic
        fun getSettingVModel(view: HomeCameraSettingView): CameraMainViewModel = view.settingVModel

        @JvmStatic
        fun getExpandIcon(view: HomeCameraSettingView): ImageView = view.expandIcon

        @JvmStatic
        fun showTip(view: HomeCameraSettingView, tip: String) = view.showTip(tip)

        @JvmStatic
        fun updatePlayIcon(view: HomeCameraSettingView, isOn: Boolean) = view.updateAutoTtsIcon(isOn)

        /**
         * Lets the Java click actions fold or open the list; passing animation true also sends the
         * open/fold click analytics.
         */
        @JvmStatic
        fun invokeToggleExpand(view: HomeCameraSettingView, expandIcon: ImageView, animation: Boolean) =
            view.toggleExpand(expandIcon, animation)
    }
}

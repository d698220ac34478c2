/*
 * Hosts a full-screen window that shows a generation request's progress and result, driven by the
 * view model's state LiveData. The init block builds a vertical column with the top bar, a
 * weighted content frame and the bottom bar, then subscribes to viewState. handleViewState
 * re-checks the ai2video flag on every state and picks one of two branches. In both branches many
 * states simply hand control back to the view model (login check, regenerate, upload, generate,
 * polish), so the view model and this view take turns advancing the flow. Exit paths call
 * onWindowExitEvent(true); the toast regenerate button re-initialises the view model instead.
 */
package com.alrivik.feature.mellazo2.page

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.UtStatReporter
import com.alrivik.feature.mellazo2.photoviewer.MellaZoPhotoViewerHelper as PhotoViewerHelper
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.widget.AiVideoResultToast
import com.alrivik.feature.mellazo2.widget.result.MellaZoResultBottomBar
import com.alrivik.feature.mellazo2.widget.result.MellaZoResultContentView
import com.alrivik.feature.mellazo2.widget.result.MellaZoResultLoadingView
import com.alrivik.feature.mellazo2.widget.result.MellaZoTopBarNew
import com.alrivik.feature.mellazo2.widget.result.FadeAnimationBuilder
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import mellazo.result.MellaZoResultWindow
import mellazo.result.MellaZoStatState
import mellazo.result.LiveDataObserver
import mellazo.stats.MellaZoStatReporter
import mellazo.stats.AiVideoGeneratingStat
import app.mellazo.state.MellaZoGenerateState
import app.mellazo.state.MellaZoLoadingViewState
import app.logging2.AppLogger
import app.prefs2.PrefsUtil
import app.stat4.PageIdentity
import app.stat4.SpmUtils
import message.EventDispatcher
import message.MessageIds
import cms.PelreTo

/**
 * The window is built entirely in code from a Context, and lifecycleHelper supplies both the view
 * model and the lifecycle owner used for observing it.
 */
@SuppressLint("ViewConstructor")
class MellaZoResultViewNew(
    context: Context,
    private val lifecycleHelper: MellaZoResultWindow,
) : AbsWindow(context), PageIdentity {
    /**
     * Loading view and content view are stacked inside this frame, so only visibility and alpha
     * decide which one shows.
     */
    private val contentLayout: FrameLayout
    private val contentView: MellaZoResultContentView
    /**
     * Left public, unlike the other children, so callers outside the window can reach the loading
     * view and bottom bar directly.
     */
    val loadingView: MellaZoResultLoadingView
    val bottomBar: MellaZoResultBottomBar
    private val topBar: MellaZoTopBarNew

    /**
     * Read from prefs on every access rather than cached, so a toggle saved by onSampleModeChanged
     * is seen by the next read. It falls back to true both when the key is missing and when the
     * read throws.
     */
    private val isSampleContentMode: Boolean
        get() = runCatching {
            PrefsUtil.getBoolean("key_current_content_mode_is_sample", true)
        }.getOrDefault(true)


    init {

        // Root column, filled top to bottom in the order the views are added further down: top
        // bar, content frame, bottom bar.
        val rootLinear = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
        }

        // Height 0 with weight 1 makes the frame take whatever vertical space the top and bottom
        // bars leave, so the bottom bar stays pinned to the bottom.
        val contentLayout = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,
            ).apply {
                weight = 1f
            }
        }
        this.contentLayout = contentLayout
        val contentView = MellaZoResultContentView(context)
        contentView.apply {
            layoutParams =
                FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                )
        }
        this.contentView = contentView
        val loadingView = MellaZoResultLoadingView(context)
        loadingView.apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                )
        }
        this.loadingView = loadingView

        val bottomBar = MellaZoResultBottomBar(context)
        bottomBar.apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                // Keeps a 5dp gap under the bottom bar. startEnterAnimation slides it up from
                // 110dp below its laid-out position.
                bottomMargin = DimenUtil.dpInt(5)
            }
        }
        this.bottomBar = bottomBar


        val topBar = MellaZoTopBarNew(context)
        this.topBar = topBar

        // Swipe gestures are disabled, so the window closes only through the back paths handled
        // below.
        setEnableSwipeGesture(false)
        // The column goes into the container provided by AbsWindow, not into this view directly.
        layerContainer.addView(rootLinear)

        rootLinear.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
        rootLinear.addView(topBar)

        rootLinear.addView(contentLayout)
        rootLinear.addView(bottomBar)


        // Loading view is added first, so the content view draws above it when both are visible.
        contentLayout.addView(loadingView)
        contentLayout.addView(contentView)

        topBar.setBackClickListener {
            exitWindow()
        }

        // Observing with lifecycleHelper as owner ties state delivery to that window's lifecycle,
        // and each state lands in handleViewState.
        lifecycleHelper.viewModel.viewState.observe(lifecycleHelper, LiveDataObserver {s ->
            handleViewState(s)
        })

        // A clickable view consumes the touches it receives, so taps on empty areas of this window
        // do not reach views beneath it.
        isClickable = true

        //init
        UtStatReporter.setPageAutoStat(this, false)

        //ut
        val map: MutableMap<String, String> = HashMap()
        map["arg1"] = ""
        map["ev_ct"] = "ai_mobile_video"
        StatAgent.trackPageEvent(this, map)
    }

    @SuppressLint("BinaryOperationInTimber", "LogNotTimber")
    private fun handleViewState(state: MellaZoGenerateState) {

        // Re-evaluated for every state. If currentParams is null the check is false, so the
        // non-ai2video branch handles the state.
        val isAi2VideoMode = lifecycleHelper.viewModel.currentParams?.isAi2Video == true
        //ai视频模式
        if (isAi2VideoMode) {
            AppLogger.logBusiness("MellaZoResultViewNew", "handleAi2VideoState -->")
            when (state) {
                is MellaZoGenerateState.BeforeCheckLoginAndBind -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "BeforeCheckLoginAndBind...")
                    // Every child is hidden while login and binding are checked, and the result
                    // comes back as AfterCheckLoginAndBind.
                    loadingView.visibility = View.GONE
                    bottomBar.visibility = View.GONE
                    topBar.visibility = View.GONE
                    contentView.visibility = View.GONE


                    // 判断是否可以生成，弹出提示
                    lifecycleHelper.viewModel.checkLoginAndBind(state.h5Params)
                }

                is MellaZoGenerateState.AfterCheckLoginAndBind -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "AfterCheckLoginAndBind...")
                    // On success the loading view is shown and generation is requested again with
                    // the same h5Params. On failure the window exits.
                    if (state.isSuccess) {
                        loadingView.visibility = View.VISIBLE
                        lifecycleHelper.viewModel.regenerate(state.h5Params)
                    } else {
                        lifecycleHelper.onWindowExitEvent(true)
                    }
                }

                is MellaZoGenerateState.LoadingBegin -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "Loading...")

                    loadingView.visibility = View.VISIBLE
                    // Alpha is reset because a previous enter animation fades the loading view
                    // out, and a leftover alpha of 0 would keep it invisible.
                    loadingView.alpha = 1f
                    contentView.visibility = View.GONE
                    bottomBar.visibility = View.GONE
                    // The ai2video branch uses the video variant of the loading UI, and the view
                    // model receives the same loading state.
                    loadingView.changeVideoUIState(state.loadingViewState)
                    lifecycleHelper.viewModel.handleLoadingState(state.loadingViewState)
                    topBar.hideHistoryEntry()
                    topBar.visibility = View.VISIBLE
                }

                is MellaZoGenerateState.UploadRefImgBefore -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "UploadRefImgBefore...")
                    // Upload is delegated to the view model, which is expected to push
                    // UploadRefImgSuccess or a later state back through viewState.
                    lifecycleHelper.viewModel.uploadOssSync(state.fileUrl, state.entry)
                }

                is MellaZoGenerateState.UploadRefImgSuccess -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "UploadRefImgSuccess...")
                    //什么都不做
                }

                is MellaZoGenerateState.GenerateBefore -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "GenerateBefore...")
                    //开始生成流程
                    lifecycleHelper.viewModel.generateVideoSync(state.reqData)
                }

                MellaZoGenerateState.GenerateIng -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "GenerateIng...")
                    //啥都不做
                }

                is MellaZoGenerateState.GenerateSuccess -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "GenerateSuccess...")
                    // Clearing busyFlag on success lets the view model accept a new request.
                    lifecycleHelper.viewModel.busyFlag.set(false)
                    loadingView.changeVideoUIState(MellaZoLoadingViewState.SuccessLoading(state.genData))

                    // An empty remote config value falls back to the built-in toast text.
                    val config = PelreTo.getString("ai_video_result_page_config", "")
                    val toast = AiVideoResultToast.show(
                        loadingView,
                        if (TextUtils.isEmpty(config)) "继续创作" else config,
                        "",
                        "ai_video_gen_success_toast_icon.png",
                        true,
                    )
                    // show may return null, so the click listener is attached only when a toast
                    // was actually created.
                    toast?.setToastClickListener { v: View? ->
                        onToastExitClick(v)
                    }


                    //统计
                    AiVideoGeneratingStat.onContinueGenerateExpose(lifecycleHelper.viewModel.currentParams?.fpFrom)
                }

                is MellaZoGenerateState.LoadingFail -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "LoadingFail...")

                    loadingView.changeVideoUIState(MellaZoLoadingViewState.FailLoading(state.reason, null))


                    // An errCode in this list gets an exit toast. Any other code, including null,
                    // gets a regenerate toast.
                    if (listOf(
                            "16001",
                            "16002",
                            "502",
                            "503",
                            "99901",
                            "505",
                        ).contains(state.errCode)
                    ) {
                        //退出
                        val toast =
                            AiVideoResultToast.show(loadingView, state.reason ?: "生成失败", "返回", "", false)
                        toast?.setBtnClickListener { v: View? -> onExitClick(v) }

                        //ut stat 返回
                        AiVideoGeneratingStat.onBackButtonExpose(lifecycleHelper.viewModel.currentParams?.fpFrom)
                    } else {
                        //重新生成
                        val toast =
                            AiVideoResultToast.show(loadingView, state.reason ?: "生成失败", "重新生成", "", false)
                        toast?.setBtnClickListener { v: View? -> onRegenerateClick(v) }

                        //ut stat 重新生成
                        AiVideoGeneratingStat.onRegenerateExpose(lifecycleHelper.viewModel.currentParams?.fpFrom)
                    }

                }

                is MellaZoGenerateState.PolishBefore -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "PolishBefore...")
                    // Polishing is delegated with the query and deep-think flag, and
                    // PolishBeforeSuccess below only logs.
                    lifecycleHelper.viewModel.requestPolish(state.queryParams, state.isDeepThink)
                }

                is MellaZoGenerateState.PolishBeforeSuccess -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "PolishBeforeSuccess...")
                }

            }
        }
        //非ai视频模式
        else {
            when (state) {
                is MellaZoGenerateState.BeforeCheckLoginAndBind -> {
                    // The bottom bar is bound to the new params and its change flags are reset
                    // before everything is hidden, so edits from an earlier result do not carry
                    // over.
                    bottomBar.bindParams(state.h5Params)
                    bottomBar.befPolishType = MellaZoStatReporter.polishTypeOf(state.h5Params)
                    bottomBar.resetChangeFlags()
                    loadingView.visibility = View.GONE
                    bottomBar.visibility = View.GONE
                    topBar.visibility = View.GONE
                    contentView.visibility = View.GONE


                    // 判断是否可以生成，弹出提示
                    lifecycleHelper.viewModel.checkLoginAndBind(state.h5Params)
                }

                is MellaZoGenerateState.AfterCheckLoginAndBind -> {
                    if (state.isSuccess) {
                        loadingView.visibility = View.VISIBLE
                        lifecycleHelper.viewModel.regenerate(state.h5Params)
                    } else {
                        lifecycleHelper.onWindowExitEvent(true)
                    }
                }

                is MellaZoGenerateState.LoadingBegin -> {
                    AppLogger.logBusiness("MellaZoResultViewNew", "Loading" + System.currentTimeMillis())
                    loadingView.visibility = View.VISIBLE
                    loadingView.alpha = 1f
                    contentView.visibility = View.GONE
                    bottomBar.visibility = View.GONE
                    // The non-video loading UI is used here, while the ai2video branch uses
                    // changeVideoUIState.
                    loadingView.changeUIState(state.loadingViewState)
                    lifecycleHelper.viewModel.handleLoadingState(state.loadingViewState)
                    topBar.hideHistoryEntry()
                    topBar.visibility = View.VISIBLE

                }

                is MellaZoGenerateState.UploadRefImgBefore -> {
                    lifecycleHelper.viewModel.uploadOssSync(state.fileUrl, state.entry)
                }

                is MellaZoGenerateState.UploadRefImgSuccess -> {
                    //什么都不做
                }

                is MellaZoGenerateState.GenerateBefore -> {
                    // The non-ai2video branch calls generateSync, while the ai2video branch calls
                    // generateVideoSync.
                    lifecycleHelper.viewModel.generateSync(state.reqData)
                }

                MellaZoGenerateState.GenerateIng -> {
                    //啥都不做
                }

                is MellaZoGenerateState.GenerateSuccess -> {
                    lifecycleHelper.viewModel.busyFlag.set(false)
                    // busyFlag is cleared as in the video branch, and the top bar layout is
                    // refreshed before the result is shown.
                    topBar.refreshLayout()


                    // Only the first message's image count is used. With three images the value is
                    // "3"; if genData, the message list, the first message or its images are null,
                    // it falls back to "-1". An empty message list also falls back to "-1".
                    MellaZoStatState.pageName = state.genData?.messages?.firstOrNull()?.metaData?.images?.size?.toString()
                        ?: (-1).toString()

                    // The sample-mode flag is read from prefs separately for the stat type, the
                    // switch state and content visibility, so all three reflect the stored value
                    // at this moment.
                    MellaZoStatState.setStatType(isSampleContentMode)
                    // The lambda is invoked on a toggle, persisting the choice and updating
                    // content visibility through onSampleModeChanged.
                    topBar.updateSwitchState(isSampleContentMode) { b ->onSampleModeChanged(b) }
                    contentView.showResult(state.genData, lifecycleHelper.viewModel.params)
                    contentView.setContentVisible(isSampleContentMode)
                    // The loading progress is allowed to finish, passing 600 to runProgressThen,
                    // before the enter animation swaps in the content.
                    loadingView.runProgressThen(600) {
                        startEnterAnimation()
                    }
                }

                is MellaZoGenerateState.LoadingFail -> {

                    // On failure the page name is set to the same "-1" fallback used when a result
                    // has no images.
                    MellaZoStatState.pageName = "-1"
                    lifecycleHelper.viewModel.busyFlag.set(false)
                    loadingView.visibility = View.VISIBLE
                    // The bottom bar is moved 110dp down first, and the fade-and-slide animator is
                    // handed to the loading view inside FailLoading, which decides when to run it.
                    bottomBar.setTranslationY(DimenUtil.dpInt(110).toFloat())

                    val animatorSet = FadeAnimationBuilder()
                    animatorSet.addFadeInViews(bottomBar)
                    animatorSet.addAnimators(
                        ObjectAnimator.ofFloat(
                            bottomBar,
                            "translationY",
                            DimenUtil.dpInt(110).toFloat(),
                            0f,
                        ),
                    )
                    loadingView.changeUIState(MellaZoLoadingViewState.FailLoading(state.reason, animatorSet))
                }

                is MellaZoGenerateState.PolishBefore -> {
                    lifecycleHelper.viewModel.requestPolish(state.queryParams, state.isDeepThink)
                }

                MellaZoGenerateState.PolishBeforeSuccess -> {

                }

            }
        }
    }

    private fun startEnterAnimation() {
        // The start offset is set before building the animator so the bar does not appear at its
        // final spot for a frame before sliding.
        bottomBar.translationY = DimenUtil.dpInt(110).toFloat()
        val bottomTranslate =
            ObjectAnimator.ofFloat(
                bottomBar,
                "translationY",
                DimenUtil.dpInt(110).toFloat(),
                0f,
            )
        val animatorSet = FadeAnimationBuilder()
        animatorSet.addFadeInViews(bottomBar, contentView)
        animatorSet.addFadeOutViews(loadingView)
        animatorSet.addAnimators(bottomTranslate)
        // Fade and slide animations share one 500 ms duration, and the loading view runs the set
        // via addSlideAnimation.
        animatorSet.setDuration(500)
        loadingView.addSlideAnimation(animatorSet)
    }

    private fun onSampleModeChanged(sample: Boolean) {
        // Persisting first means later isSampleContentMode reads, including on the next
        // GenerateSuccess, return this choice.
        PrefsUtil.putBoolean("key_current_content_mode_is_sample", sample)
        contentView.setContentVisible(sample)
        MellaZoStatState.setStatType(sample)

        //stat
        MellaZoStatReporter.reportLayoutChange();
    }

    /**
     * 处理事件分发
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_UP of the back key is handled and both back key events are consumed. If the
        // photo viewer does not handle the press, the window exits.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (!PhotoViewerHelper.handleBackPress()) {
                exitWindow()
            }
            return true
        }
        // Back key ACTION_DOWN and all other keys follow the default dispatch.
        return super.dispatchKeyEvent(event)
    }

    private fun exitWindow() {
        lifecycleHelper.onWindowExitEvent(true)
    }

    /**
     * Constant page name paired with getSpm for page-level stats through PageIdentity.
     */
    override fun getPageName(): String {
        return "page_ai_video_generating"
    }

    override fun getSpm(): String {
        return SpmUtils.of("ai_video_generating", "0", "0")
    }

    /**
     * Page expose and exit stats are sent only for ai2video requests, on flags 1 and 13 as
     * labelled above. The exit stat also carries the generation start time and result code.
     */
    override fun onWindowStateChange(stateFlag: Byte) {
        super.onWindowStateChange(stateFlag)
        // 1: 窗口显示, 13: 窗口退出
        if (stateFlag.toInt() == 1) {
            if (lifecycleHelper.viewModel.currentParams?.isAi2Video == true) {
                AiVideoGeneratingStat.onPageExpose(lifecycleHelper.viewModel.currentParams?.fpFrom)
            }
        } else if (stateFlag.toInt() == 13) {
            if (lifecycleHelper.viewModel.currentParams?.isAi2Video == true) {
                AiVideoGeneratingStat.onPageExit(
                    lifecycleHelper.viewModel.currentParams?.fpFrom,
                    lifecycleHelper.viewModel.generateStartTime,
                    lifecycleHelper.viewModel.generateResultCode,
                )
            }
        }
    }

    /**
     * Removes the failure toast before exiting the window.
     */
    private fun onExitClick(v: View?) {
        AiVideoResultToast.removeToast(loadingView, true)
        //退出页面
        lifecycleHelper.onWindowExitEvent(true)

        //stat
        AiVideoGeneratingStat.onBackButtonClick(lifecycleHelper.viewModel.currentParams?.fpFrom)
    }

    /**
     * After the window exits, a continue-create message is broadcast with zero arguments and an
     * empty payload for any listener.
     */
    private fun onToastExitClick(v: View?) {
        AiVideoResultToast.removeToast(loadingView, true)
        //退出页面
        lifecycleHelper.onWindowExitEvent(true)

        //发送事件
        val dispatcher = EventDispatcher.getInstance()
        dispatcher.sendMessage(MessageIds.MSG_AI_VIDEO_CONTINUE_CREATE, 0, 0, "")

        //stat: 继续生成
        AiVideoGeneratingStat.onContinueGenerateClick(lifecycleHelper.viewModel.currentParams?.fpFrom)
    }

    /**
     * Regenerate restarts the flow with the same currentParams. If they are null, no request is
     * made and only the click stat is sent.
     */
    private fun onRegenerateClick(v: View?) {
        AiVideoResultToast.removeToast(loadingView, true)
        //重新进行请求

        lifecycleHelper.viewModel.currentParams?.let {
            lifecycleHelper.viewModel.initWithParams(it)
        }

        //stat
        AiVideoGeneratingStat.onRegenerateClick(lifecycleHelper.viewModel.currentParams?.fpFrom)
    }


    companion object {
        const val DEFAULT_MODE = 0

    }

}

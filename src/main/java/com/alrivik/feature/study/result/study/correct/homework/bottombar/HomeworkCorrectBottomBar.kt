/*
 * Builds the homework-correction result bar, which has history, mistake-book, add-mistake and
 * camera buttons, plus a floating banner that starts gone. The init block picks the banner's
 * content from the persona config and applies the presenter's "BottomBarConfig" extra. Script
 * events routed to onEventWithArgs show, hide or refresh the banner, and the show and update
 * events write into one shared CorrectPageBuilder. Tapping the banner copies three result-context
 * settings into that same builder and dispatches it to open the correct page. The builder
 * therefore carries whatever the latest events and clicks left in it.
 */
package com.alrivik.feature.study.result.study.correct.homework.bottombar

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bririlin.browser.R
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.result.study.correct.homework.bottombar.banner.CorrectBannerView
import com.alrivik.feature.study.result.study.correct.homework.bottombar.banner.DefaultBannerView
import com.alrivik.feature.study.result.study.correct.homework.bottombar.banner.FloatBannerView
import com.alrivik.feature.study.result.study.framework.bottombar.AbsStudyBottomBar
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.study.result.study.framework.window.MarginLayoutPair
import com.alrivik.ui.resource.ResourceUtil
import app.study.correct.AddMistakeClickListener
import app.study.correct.HistoryClickListener
import app.study.correct.MistakeClickListener
import app.study.correct.OpenCameraClickListener
import correctdata.CorrectPageBuilder
import homework.result.HomeworkCorrectResultPresenter
import app.sysinfo.DimenUtil
import app.anim.easing.EaseInQuintInterpolator
import message.EventDispatcher
import account.ids.ToolbarItemIds
import app.jssdk.ResultCallback
import logging.LogGroup
import logging.Logger
import app.deepseek.trace.StudyAiSolver
import renneto.RenneToKeys
import viewutil.ViewUtils

import org.json.JSONObject

/**
 * 结果卡片底部工具栏
 */
class HomeworkCorrectBottomBar(context: Context, presenter: AbsStudyResultPresenter<*>) :
    AbsStudyBottomBar(context,presenter) {

    /**
     * ZERO fills both integer arguments of the dispatched open-page message.
     */
    companion object {
        const val ZERO = 0
    }

    /**
     * One builder is reused for every show, update and click, so later events overwrite earlier
     * URLs and images instead of starting a fresh page description.
     */
    private val bannerData = CorrectPageBuilder()

    /**
     * Public so HideBannerAnimatorListener can set it gone after the fade-out; it is null only
     * until init assigns it.
     */
    var floatBanner: FloatBannerView? = null
    private var correctRecordLayout: ViewGroup? = null
    private var wrongBookLayout: ViewGroup? = null

    private var addMistakeButton: TextView? = null
    //拍下一题
    private var shootAgainButton: TextView? = null

    init {
        // With clipping off, children can draw past the bar's bounds, such as the banner while it
        // is offset during its animations.
        setClipChildren(false)
        setClipToPadding(false)
        // The layout is inflated without attaching so it can be added below with explicit
        // full-size FrameLayout params.
        val barView = LayoutInflater.from(context).inflate(R.layout.homework_correct_bottom_bar, this, false)
        val floatBannerContainer = barView.findViewById<FloatBannerView>(R.id.float_banner_view)
        val config = StudyAiSolver.loadPersonaConfig()
        val avatarUrl = config?.correctResultEntryImg
        // Missing parts are treated as empty, so the name is empty when neither is configured.
        val roleName = config?.roleNickname.orEmpty() + config?.correctFloatTips.orEmpty()
        // The persona banner needs both a non-empty avatar URL and a non-empty combined name. For
        // example, a URL with both name parts null falls back to DefaultBannerView.
        if (!avatarUrl.isNullOrEmpty() && roleName.isNotEmpty()) {
            floatBannerContainer.addView(CorrectBannerView(floatBannerContainer.context, avatarUrl, roleName),
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        } else {
            floatBannerContainer.addView(DefaultBannerView(floatBannerContainer.context),
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        }

        // The banner starts gone, and only the show event makes it visible.
        ViewUtils.setGone(floatBannerContainer)
        floatBannerContainer.setOnClickListener {
           openCorrectWindow(it)
        }
        this.floatBanner = floatBannerContainer
        correctRecordLayout = barView.findViewById<ViewGroup>(R.id.ll_correct_record).apply {
            setOnClickListener(HistoryClickListener(this@HomeworkCorrectBottomBar))
        }
        wrongBookLayout = barView.findViewById<ViewGroup>(R.id.ll_wrong_book).apply {
            setOnClickListener(MistakeClickListener(this@HomeworkCorrectBottomBar))
        }
        addMistakeButton = barView.findViewById<TextView>(R.id.btn_add_to_cuoti).apply {
            // Both buttons get a 12 dp radius on all four corners, converted to pixels per button.
            val round = ViewUtils.dpToPx(12)
            background = ResourceUtil.getRoundRectDrawable(round, round, round, round, Color.parseColor("#F1F5FF"))
            setOnClickListener(AddMistakeClickListener(this@HomeworkCorrectBottomBar))
        }
        shootAgainButton = barView.findViewById<TextView>(R.id.btn_shoot_again).apply {
            val round = ViewUtils.dpToPx(12)
            background = ResourceUtil.getRoundRectDrawable(round, round, round, round, Color.parseColor("#535EFF"))
            setOnClickListener(OpenCameraClickListener(this@HomeworkCorrectBottomBar))
        }
        addView(
            barView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        // Only a JSONObject extra is honored. Any other type, or no extra at all, leaves the
        // layout's own button visibility and text.
        val bottomBarConfig = presenter.getExtra("BottomBarConfig")
        if (bottomBarConfig is JSONObject){
            val configString = bottomBarConfig.optString("add_mistake_entrance")
            // Values other than "1" or "0", including an absent key, leave the add-mistake button
            // as the layout set it.
            if (TextUtils.equals(configString,"1")){
                addMistakeButton?.let { ViewUtils.setVisible(it) }
            }else if (TextUtils.equals(configString,"0")){
                addMistakeButton?.let { ViewUtils.setGone(it) }
            }

            // When the key is missing, optString with a fallback returns the bundled resource
            // string, so any config object sets the camera button text.
            val cameraBtnText = bottomBarConfig.optString("camera_btn_text", ResourceUtil.getString(R.string.camera_result_bottom_bar_ai_50436f6c))
            shootAgainButton?.text = cameraBtnText

        }

    }

    /**
     * Handles banner events by name and ignores any unrecognized name.
     */
    override fun onEventWithArgs(eventName: String, json: JSONObject?, callback: ResultCallback?) {
        when (eventName) {
            "correct.showBottomFloatBanner" -> {
                Logger.log(
                    LogGroup.STUDY,
                    "HomeworkCorrectBottomBar",
                    "onReceiveGlobalJsEvent called,SHOW_BOTTOM_FLOAT_BANNER,json=$json"
                )
                // A null payload skips the data update, but the banner is still shown.
                if (json != null) {
                    val targetWebPageUrl = json.optString("target_web_page_url")
                    val targetPageTitle = json.optString("target_page_title")
                    bannerData.setTargetUrl(targetWebPageUrl)
                }
                //底部浮条已经显示，就不应该在重新显示了,只是更新数据
                if (floatBanner?.visibility == View.VISIBLE) {
                    return
                }
                // The local copy lets the type check smart-cast the inherited property.
                val presenter = presenter
                if (presenter is HomeworkCorrectResultPresenter) {
                    presenter.traceHelper.statBannerShow()
                }

                // The banner is made visible before animating so it fades in from alpha 0 and
                // rises from a 50 dp downward offset to its resting place over 375 ms.
                floatBanner?.let { view ->
                    view.visibility = VISIBLE
                    val alphaAnimator = ObjectAnimator.ofFloat(floatBanner, "alpha", 0f, 1f)
                    val translationAnimator = ObjectAnimator.ofFloat(
                        floatBanner,
                        "translationY",
                        DimenUtil.dpToPx(50f).toFloat(),
                        0f
                    )
                    // No end listener is attached here, so the banner keeps its final alpha and
                    // offset until a hide event.
                    AnimatorSet().apply {
                        playTogether(alphaAnimator, translationAnimator)
                        interpolator = EaseInQuintInterpolator()
                        duration = 375L
                    }.let { animatorSet ->
                        animatorSet.start()
                    }
                }

            }

            "correct.hideBottomFloatBanner" -> {
                Logger.log(
                    LogGroup.STUDY,
                    "HomeworkCorrectBottomBar",
                    "onReceiveGlobalJsEvent called,HIDE_BOTTOM_FLOAT_BANNER,json=$json"
                )
                // An already gone banner is left alone. Otherwise the reverse animation runs, and
                // the banner only becomes gone when the listener fires at its end, so it still
                // reports VISIBLE for those 375 ms.
                if (floatBanner?.visibility == GONE) {
                    return
                }
                val alphaAnimator = ObjectAnimator.ofFloat(floatBanner, "alpha", 1f, 0f)
                val translationAnimator = ObjectAnimator.ofFloat(
                    floatBanner,
                    "translationY",
                    0f,
                    DimenUtil.dpToPx(50f).toFloat()
                )
                AnimatorSet().apply {
                    playTogether(alphaAnimator, translationAnimator)
                    interpolator = EaseInQuintInterpolator()
                    duration = 375
                    // Passing the set lets the listener detach itself, and passing the bar lets it
                    // reach floatBanner.
                    addListener(HideBannerAnimatorListener(this, this@HomeworkCorrectBottomBar))
                }.run {
                    start()
                }


            }

            "correct.updateBottomFloatBanner" -> {
                Logger.log(
                    LogGroup.STUDY,
                    "HomeworkCorrectBottomBar",
                    "onReceiveGlobalJsEvent called,UPDATE_BOTTOM_FLOAT_BANNER,json=$json"
                )
                // This event only updates stored data and never changes visibility. Both fields
                // are written together, so a payload missing one key still overwrites that field
                // with what optString returns for a missing key.
                if (json != null) {
                    val targetWebUrl = json.optString("target_web_page_url")
                    val studyAiResolvingImage =
                        json.optString("study_ai_resolving_image")
                    bannerData.setResolvingImage(studyAiResolvingImage)
                    bannerData.setTargetUrl(targetWebUrl)
                }
            }
        }
    }


    /**
     * Returns this bar with two full-width params whose heights are 114 dp and 68 dp. At a density
     * of 3, that is 342 px and 204 px.
     */
    override fun getLayoutPair(): MarginLayoutPair {
        return MarginLayoutPair(
            this,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(114)),
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  ViewUtils.dpToPx(68))
        )
    }


    /**
     * Runs on banner click: it records the click for a homework presenter, then fills the shared
     * builder and sends it with the open-correct-page id.
     */
    private fun openCorrectWindow(view: View) {
        val presenter = presenter
        if (presenter is HomeworkCorrectResultPresenter) {
            presenter.traceHelper.statBannerClick()
        }
        // Each config read falls back to its literal default; for example, qcMode becomes "normal"
        // when unset. The values overwrite whatever the builder held from the previous click.
        val resultContext = this@HomeworkCorrectBottomBar.presenter.resultContext
        val solver = resultContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default")
        val questionSearch =
            resultContext.getConfig(RenneToKeys.QUESTION_SEARCH, "question-search")
        val qcMode = resultContext.getConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        bannerData.setConfig(RenneToKeys.DEFAULT_VALUE, solver)
        bannerData.setConfig(RenneToKeys.QUESTION_SEARCH, questionSearch)
        bannerData.setConfig(StudyCameraWindowConfig.QC_MODE, qcMode)
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.openCorrectPage, ZERO, ZERO, bannerData)
    }

}

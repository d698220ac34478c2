/*
 * Hosts one swappable camera effect plus a top tab row and a persona card, all as layers over the
 * camera. setEffect swaps the current CameraEffectTab: the old one is unregistered from the
 * session's WeakListenerDispatcher and detached, and the new one is added full-size and
 * registered. Enter, exit and destroy calls go on to the current effect. applyViewParams reads the
 * bar margins from the shared map, pads the top, and rewrites the entries. onBarMarginsApplied
 * later writes the stored values back.
 */
package com.alrivik.feature.study.main.effect.deepseek

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.keyboard.StatusBarHelper

import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.study.home.HomeCameraTabLayer
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.effect.AssistantScanEffect
import com.alrivik.feature.study.main.effect.GridEffect_AStyle
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect
import com.alrivik.feature.study.main.tab.CameraEffectTab
import com.alrivik.ui.resource.ResourceUtil

import app.scan.vmodel.ExtendedViewModelHub
import app.scan.vmodel.WeakListenerDispatcher

import app.deepseek.trace.StudyAiSolver

import app.sysinfo.DimenUtil

import topictab.PersonaCardClickListener
import camera.tab.TabInfo2
import topictab.TabItemClickListener
import topictab.TopTabClickListener

@SuppressLint("ViewConstructor")
class StudyDeepSeekEffectContainer(context: Context, cameraViewModel: ExtendedViewModelHub) :
    AbsFrameTabEffect(context, cameraViewModel) {
    private var tabItemClickListener: TabItemClickListener? = null
    private var topBarMargin = 0
    private var bottomBarMargin = 0
    private var currentEffect: CameraEffectTab? = null
    private var topTabLayout: LinearLayout? = null
    /**
     * This starting value comes from the tab bar margin plus the status bar height; it is replaced
     * whenever applyViewParams runs.
     */
    private var contentTopOffset = HomeCameraTabLayer.getTabBarMargin(context) + StatusBarHelper.getStatusBarHeight()

    /**
     * This one container is created once and reused for every persona card; showPersonaCard
     * empties it before it builds a new card.
     */
    private val personaContainer = FrameLayout(context)

    init {
        clipChildren = false
        clipToPadding = false
    }

    /**
     * A null effect does nothing. A non-null effect is unregistered from the dispatcher and then
     * detached from its parent.
     */
    private fun removeEffect(effect: CameraEffectTab?) {
        effect?.let {
            effect.onEnterCamera()

            // 解注册
            val dispatcher =
                session.getViewModel(WeakListenerDispatcher::class.java)
            dispatcher.removeListener(effect)

            val effectView = effect.effect
            if (effectView.parent != null && effectView.parent is ViewGroup) {
                (effectView.parent as ViewGroup).removeView(effectView)
            }
        }
    }

    fun setEffect(effect: CameraEffectTab?, curMode: StudyTopicMode, subTab: NorsaNixID) {
        // The old effect is removed first, so its listener and view are gone before the new effect
        // is attached; passing null just clears the current effect.
        removeEffect(currentEffect)

        currentEffect = effect

        // Only GridEffect_AStyle gets the 120dp landscape margin and the tip text for the mode and
        // sub tab.
        if (currentEffect is GridEffect_AStyle) {
            (currentEffect as GridEffect_AStyle).setLandscapeMargin(DimenUtil.dp(120f))
            updateTipText(curMode, subTab)
        }

        currentEffect?.let {
            // The effect view fills the container in both directions (-1 is MATCH_PARENT) and is
            // added at layer 1.
            addToLayer(it.effect, FrameLayout.LayoutParams(-1, -1), 1)
            it.onExitCamera()

            // 注册监听
            val dispatcher =
                session.getViewModel(WeakListenerDispatcher::class.java)
            dispatcher.addListener(it)
        }
    }

    fun showTopData(curMode: StudyTopicMode, topData: MutableList<TabInfo2>) {
        // The previous tab row is detached first, so repeated calls replace the row instead of
        // stacking rows.
        if (topTabLayout?.parent != null && topTabLayout?.parent is ViewGroup) {
            (topTabLayout?.parent as ViewGroup).removeView(topTabLayout)
        }
        topTabLayout = LinearLayout(context)
        val gap = DimenUtil.dp(4f)
        topTabLayout?.setPadding(gap, gap, gap, gap)
        val corner = DimenUtil.dp(10f)
        topTabLayout?.background = ResourceUtil.createRoundedDrawable(
            corner, corner, corner, corner, ResourceUtil.getColorWithAlpha(Color.BLACK, 0.6f)
        )
        // The lambda reads tabItemClickListener when a click happens, so a listener set after
        // showTopData still gets the clicks.
        val onTopItemClicked: (TabInfo2) -> Unit = { tabItemClickListener?.onItemClick(it) }
        topTabLayout?.apply {
            val paddingV = DimenUtil.dp(6f)
            for (tab in topData) {
                val tabView = TextView(context).apply {
                    setPadding(paddingV, paddingV, paddingV, paddingV)
                    gravity = Gravity.CENTER
                    text = tab.title
                    typeface = Typeface.DEFAULT_BOLD

                    // Selected and unselected tabs take their size, color and background from
                    // different TabInfo2 fields, used here as named.
                    if (tab.isSelected) {
                        textSize = tab.textSize
                        setTextColor(tab.iconWidth)
                        background = tab.background
                    } else {
                        textSize = tab.cornerRadius
                        setTextColor(tab.iconHeight)
                        background = tab.icon
                    }
                }
                // TopTabClickListener gets this container, the full tab list, the tab, the row and
                // its view, and the callback that forwards to tabItemClickListener.
                tabView.setOnClickListener(
                    TopTabClickListener(
                        this@StudyDeepSeekEffectContainer,
                        topData,
                        tab,
                        this,
                        tabView,
                        onTopItemClicked
                    )
                )
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = 0
                }
                addView(tabView, lp)
            }
        }
        // The tab row is centered at the top with a 16dp margin, and the 32dp-tall persona
        // container sits centered at 28dp; both are added at layer 1.
        addToLayer(
            topTabLayout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                topMargin = DimenUtil.dp(16f)
            },
            1
        )

        // persona card
        addToLayer(
            personaContainer,
            FrameLayout.LayoutParams(-2, DimenUtil.dp(32f)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = DimenUtil.dp(28f)
            },
            1
        )

        // In any mode other than DEEP_SEEK_MODE, showPersonaCard returns without clearing, so an
        // earlier card stays until clearPersonaView is called.
        showPersonaCard(curMode)
    }

    fun show() {
        topTabLayout?.visibility = VISIBLE
    }

    fun clearPersonaView() {
        personaContainer.removeAllViews()
    }

    fun setOnTabItemClickListener(listener: TabItemClickListener) {
        this.tabItemClickListener = listener
    }

    fun hide() {
        topTabLayout?.visibility = GONE
    }

    fun updateTipText(curMode: StudyTopicMode, subTab: NorsaNixID) {
        (currentEffect as? GridEffect_AStyle)?.let {
            // WRONG_QUESTION only gets the 16f size, and its tip text is left as it is.
            // STUDY_TOPIC also sets the text: in DEEP_SEEK_MODE it uses the persona's
            // cameraFocusTips, falling back to a string resource, and in other modes a fixed
            // string.
            if (NorsaNixID.STUDY_TOPIC == subTab || NorsaNixID.WRONG_QUESTION == subTab) {
                it.setTipTextSize(16f)
                if (NorsaNixID.STUDY_TOPIC == subTab) {
                    if (curMode === StudyTopicMode.DEEP_SEEK_MODE) {
                        it.setTipText(
                            StudyAiSolver.utils.personaConfig?.cameraFocusTips
                                ?: ResourceUtil.getString(R.string.AI_study_topic_new_hint_text)
                        )
                    } else {
                        it.setTipText(ResourceUtil.getString(R.string.AI_study_topic_quick_hide_text))
                    }
                }
            }
        }
    }

    /**
     * The map is reset to the margins captured in applyViewParams, replacing the negative values
     * written there. Then an AssistantScanEffect's help tip is shifted by 80dp.
     */
    override fun onBarMarginsApplied(viewParamMap: MutableMap<Any, Int?>) {
        viewParamMap["TOP_BAR_MARGIN"] = topBarMargin
        viewParamMap["BOTTOM_BAR_MARGIN"] = bottomBarMargin
        // 调整文案位置
        if (currentEffect is AssistantScanEffect) {
            (currentEffect as AssistantScanEffect).shiftHelpTip(DimenUtil.dp(80f))
        }
    }

    /**
     * Example: TOP_BAR_MARGIN 100 and a status bar of 60 give contentTopOffset 160. The top
     * padding becomes 160, and the map is left with TOP_BAR_MARGIN -60 and BOTTOM_BAR_MARGIN -160.
     * Entries that are missing count as 0.
     */
    override fun applyViewParams(viewParamMap: MutableMap<Any, Int?>) {
        super.applyViewParams(viewParamMap)
        bottomBarMargin = viewParamMap["BOTTOM_BAR_MARGIN"] ?: DEFAULT_VALUE
        topBarMargin = viewParamMap["TOP_BAR_MARGIN"] ?: DEFAULT_VALUE
        contentTopOffset = topBarMargin + StatusBarHelper.getStatusBarHeight()
        setPadding(0, contentTopOffset, 0, 0)
        viewParamMap["TOP_BAR_MARGIN"] = -StatusBarHelper.getStatusBarHeight()
        viewParamMap["BOTTOM_BAR_MARGIN"] = -contentTopOffset
    }

    override fun onDestroyEffect() {
        super.onDestroyEffect()
        removeEffect(currentEffect)
    }

    override fun onEnterCamera() {
        super.onEnterCamera()
        currentEffect?.onEnterCamera()
    }

    override fun onExitCamera() {
        super.onExitCamera()
        currentEffect?.onExitCamera()
    }

    @SuppressLint("SetTextI18n")
    fun showPersonaCard(curMode: StudyTopicMode) {
        if (curMode !== StudyTopicMode.DEEP_SEEK_MODE) return

        // The container is emptied before the persona config check, so a missing config leaves it
        // blank.
        personaContainer.removeAllViews()
        personaContainer.clipChildren = false
        personaContainer.clipToPadding = false

        val personaCard = ConstraintLayout(context)
        val personaConfig = StudyAiSolver.utils.personaConfig ?: return

        personaCard.setBackgroundResource(R.drawable.bg_camera_ai_persona)
        personaCard.setOnClickListener(PersonaCardClickListener())
        personaCard.clipChildren = false
        personaCard.clipToPadding = false

        val avatarView = ImageView(context).also {
            // The avatar needs a generated id so the tip text can be constrained to its right.
            it.id = generateViewId()
            Glide.with(context)
                .load(personaConfig.avatarCameraImg)
                .error(R.drawable.ic_camera_avatar_deep_seek)
                .into(it)
        }

        personaCard.addView(
            avatarView,
            ConstraintLayout.LayoutParams(DimenUtil.dp(44f), DimenUtil.dp(52f)).apply {
                // A value of 0 is ConstraintLayout's PARENT_ID, which pins the avatar to the
                // card's left and bottom.
                leftToLeft = 0
                bottomToBottom = 0
            }
        )

        val personaTip = TextView(context).apply {
            // The nickname and the camera tips are shown as one line, joined by a space.
            text = "${personaConfig.roleNickname} ${personaConfig.cameraTips}"
            setTextColor(Color.WHITE)
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
        }

        personaCard.addView(
            personaTip,
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The tip sits right of the avatar and is centered vertically by its top and
                // bottom constraints, with its right edge at the card.
                leftToRight = avatarView.id
                bottomToBottom = 0
                topToTop = 0
                rightToRight = 0
                leftMargin = DimenUtil.dp(5.5f)
                rightMargin = DimenUtil.dp(8.5f)
            }
        )

        personaContainer.addView(
            personaCard,
            FrameLayout.LayoutParams(-1, -1)
        )
    }

    companion object {
        /**
         * This is the fallback for bar margin entries that are missing from the view param map.
         */
        const val DEFAULT_VALUE = 0
    }
}

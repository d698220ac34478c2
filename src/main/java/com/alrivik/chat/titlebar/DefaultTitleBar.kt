/*
 * Builds a chat title bar as a FrameLayout and keeps its icons in step with the theme and with a
 * title bar model. The constructor reads the window's agent config to decide which buttons exist:
 * a back button and title view on the left, optional buttons on the right, and a rounded group
 * that puts dividers between the buttons collected in a local list. onThemeTypeChanged recolors
 * every view that was created, and it is registered with the theme manager through a weak
 * reference. Call bind once a TitleBarVModel exists: it sets the store, wires clicks to model
 * actions, and collects the TTS state to redraw that icon.
 */
package com.alrivik.chat.titlebar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.component.AgentCenterStyle
import com.alrivik.chat.component.AgentMenuStyle
import com.alrivik.chat.component.CloseBtnStyle
import com.alrivik.chat.component.HistoryStyle
import com.alrivik.chat.component.LogoViewStyle
import com.alrivik.chat.component.NewSessionStyle
import com.alrivik.chat.component.ProfileStyle
import com.alrivik.chat.config.RightActionsBackgroundStyle
import com.alrivik.chat.dialog.IPopLayer
import com.alrivik.chat.theme.ThemeManager
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.titlebar.dialog.TitleBarMenuView
import com.alrivik.chat.titlebar.view.ThemedTitleBarView
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.ViewAlphaUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Every button field is nullable because config decides whether its view is created at all; code
 * that touches them uses safe calls, and any later `!!` depends on the same config check.
 */
class DefaultTitleBar(
    private val windowContext: ChatWindowContext,
    androidContext: Context,
    val popLayer: IPopLayer,
    val themeManager: ThemeManager
): FrameLayout(androidContext), ThemedTitleBarView {
    private val rootView: ViewGroup
    private var backButton: ImageView? = null
    private var closeButton: ImageView? = null
    private val titleBarView: TitleBarLayout
    private val actionsLayout: LinearLayout

    /**
     * Internal rather than private, so code in the same module can reach the TTS button.
     */
    internal var ttsButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var menuView: TitleBarMenuView? = null
    private var agentCenterButton: ImageView? = null
    private var historyButton: ImageView? = null
    private var newSessionButton: ImageView? = null
    private var profileLayout: LinearLayout? = null
    private var profileIcon: ImageView? = null
    private var profileText: TextView? = null
    /**
     * Holds the views inserted between grouped buttons, so that onThemeTypeChanged can recolor
     * them.
     */
    private val dividers: MutableList<View> = ArrayList()

    /**
     * Assigned only in bind. updateTtsIcon checks isInitialized before reading it, and onTtsClick
     * only runs from a listener that bind installs, so neither reads it early.
     */
    private lateinit var store: TitleBarVModel

    /**
     * The order in which views are added below sets their left-to-right order inside each
     * LinearLayout.
     */
    init {
        rootView = this
        // The left group holds the back button and, unless the logo is centered, the title view;
        // it fills the bar's height so CENTER_VERTICAL lines them up.
        val leftLayout = LinearLayout(androidContext).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(leftLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setPadding(DimenUtil.dpToPxInt(20f), 0, DimenUtil.dpToPxInt(20f), 0)
        ImageView(androidContext).apply {
            backButton = this
            ViewAlphaUtil.setAlpha(this, 0.6f)
            leftLayout.addView(this, LinearLayout.LayoutParams(DimenUtil.dpToPxInt(24f),
                DimenUtil.dpToPxInt(24f)).apply {
                rightMargin = DimenUtil.dpToPxInt(8f)
            })
        }
        // The title view and its layout params come from the window data's title bar factory, not
        // from this class.
        titleBarView = windowContext.getData().titleBar.createTitleBar(androidContext, windowContext)

        // A centered logo is added straight to the FrameLayout so that its own layout params place
        // it; any other style puts it right after the back button.
        if (LogoViewStyle.CENTER_LOGO == windowContext.agentConfig.titleBarStyle.logoViewStyle) {
            addView(titleBarView.view, titleBarView.layoutParam)
        } else {
            leftLayout.addView(titleBarView.view, titleBarView.layoutParam)
        }

        // 最右侧的功能区
        val rightToolBar = LinearLayout(androidContext).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // Buttons collected in buttonList end up in actionsLayout with dividers between them; the
        // others go straight into rightToolBar with their own margins.
        actionsLayout = LinearLayout(androidContext)
        val buttonList = mutableListOf<View>()

        // tts按钮
        if (windowContext.agentConfig.ttsConfig.isEnabled) {
            val ttsBtn = ImageView(androidContext)
            ttsButton = ttsBtn
            LinearLayout.LayoutParams(DimenUtil.dpToPxInt(32f),
                DimenUtil.dpToPxInt(32f)).apply {

                // The immersive check runs only once, at construction. In immersive mode the TTS
                // button joins the divided group; otherwise it sits alone in rightToolBar with a
                // 12dp gap. A later theme change does not move it.
                if (themeManager.themeType == ThemeType.IMMERSIVE) {
                    ttsBtn.setPadding(
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f),
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f)
                    )
                    gravity = Gravity.CENTER

                    ttsBtn.layoutParams = this
                    buttonList.add(ttsBtn)
                } else {
                    ttsBtn.setPadding(
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f),
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f)
                    )
                    rightMargin = DimenUtil.dpToPxInt(12f)
                    rightToolBar.addView(ttsBtn, this)
                }
            }
            ViewAlphaUtil.setAlpha(ttsBtn, 0.6f)
        }

        // 智能体中心
        if (AgentCenterStyle.HIDE != windowContext.agentConfig.titleBarStyle.agentCenterStyle) {
            // The agent center button is created for every style except HIDE, so any style added
            // later will also show it.
            ImageView(androidContext).apply {
                agentCenterButton = this
                visibility = View.VISIBLE
                setPadding(
                    DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f),
                    DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f)
                )
                rightToolBar.addView(this, LinearLayout.LayoutParams(
                    DimenUtil.dpToPxInt(32f), DimenUtil.dpToPxInt(32f)).apply {
                    rightMargin = DimenUtil.dpToPxInt(12f)
                })
            }
        }

        // 会话历史
        if (HistoryStyle.SHOW == windowContext.agentConfig.titleBarStyle.historyStyle) {
            ImageView(androidContext).apply {
                historyButton = this
                rightToolBar.addView(this, LinearLayout.LayoutParams(DimenUtil.dpToPxInt(32f),
                    DimenUtil.dpToPxInt(32f)).apply {
                    gravity = Gravity.CENTER
                    // The layout params have no setPadding, so this call resolves to the enclosing
                    // ImageView; gravity here is the params' layout gravity.
                    setPadding(
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f),
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f)
                    )
                })
            }
        }

        // 新会话按钮
        if (NewSessionStyle.SHOW == windowContext.agentConfig.titleBarStyle.newSessionStyle) {
            ImageView(androidContext).apply {
                newSessionButton = this
                LinearLayout.LayoutParams(DimenUtil.dpToPxInt(32f),
                    DimenUtil.dpToPxInt(32f)).apply {
                    gravity = Gravity.CENTER
                    // As with history, the padding goes to the ImageView. The params are set on
                    // the view and also passed to addView, which uses them again.
                    setPadding(
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f),
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f)
                    )
                    leftMargin = DimenUtil.dpToPxInt(8f)
                    newSessionButton?.layoutParams = this
                    rightToolBar.addView(newSessionButton, this)
                }
            }
        }

        // 档案按钮
        if (ProfileStyle.SHOW == windowContext.agentConfig.titleBarStyle.profileStyle) {
            // The profile entry is a 76x32dp row holding a 16dp icon and a one-line label, with
            // 2dp margins on each side of the gap between them.
            profileLayout = LinearLayout(androidContext).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
            }
            profileLayout?.layoutParams = LinearLayout.LayoutParams(
                DimenUtil.dpToPxInt(76f), DimenUtil.dpToPxInt(32f)).apply {
                gravity = Gravity.CENTER
                profileLayout?.setPadding(DimenUtil.dpToPxInt(4f), 0, DimenUtil.dpToPxInt(4f), 0)
                rightToolBar.addView(profileLayout, this)
            }

            // 左侧icon
            ImageView(androidContext).apply {
                profileIcon = this
                profileLayout?.addView(this, LinearLayout.LayoutParams(
                    DimenUtil.dpToPxInt(16f), DimenUtil.dpToPxInt(16f)).apply {
                    gravity = Gravity.CENTER
                    rightMargin = DimenUtil.dpToPxInt(2f)
                })
            }
            TextView(androidContext).apply {
                profileText = this
                text = "档案"
                gravity = Gravity.CENTER
                textSize = DimenUtil.scaleSize(14f)
                maxLines = 1
                // On API 28 and later the label uses weight 500 from the default typeface; older
                // versions cannot take a numeric weight and fall back to bold.
                typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(Typeface.DEFAULT, 500, false)
                } else {
                    Typeface.DEFAULT_BOLD
                }
                // -2 is WRAP_CONTENT for both width and height.
                profileLayout?.addView(this, LinearLayout.LayoutParams(-2, -2).apply {
                    gravity = Gravity.CENTER
                    leftMargin = DimenUtil.dpToPxInt(2f)
                })
            }
        }

        // 更多按钮
        if (AgentMenuStyle.NO != windowContext.agentConfig.titleBarStyle.agentMenuStyle) {
            ImageView(androidContext).apply {
                moreButton = this
                LinearLayout.LayoutParams(
                    DimenUtil.dpToPxInt(32f), DimenUtil.dpToPxInt(32f)).apply {
                    gravity = Gravity.CENTER
                    setPadding(
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f),
                        DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f)
                    )
                    moreButton?.layoutParams = this
                    // The `!!` cannot fail here, because moreButton was assigned at the start of
                    // this apply block.
                    buttonList.add(moreButton!!)
                }
                ViewAlphaUtil.setAlpha(this, 0.6f)
            }
        }

        // 关闭按钮
        if (isBackBtnStyle) {
            // With the BACK close style no close button is made, and the back button stays visible
            // as the only way out.
            closeButton = null
        } else {
            // Otherwise the close button joins the divided group and the back button is hidden, so
            // the two are never shown together.
            ImageView(androidContext).apply {
                closeButton = this
                setPadding(
                    DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f),
                    DimenUtil.dpToPxInt(4f), DimenUtil.dpToPxInt(4f)
                )
                LinearLayout.LayoutParams(DimenUtil.dpToPxInt(32f),
                    DimenUtil.dpToPxInt(32f)).apply {
                    gravity = Gravity.CENTER
                    closeButton?.layoutParams = this
                    buttonList.add(closeButton!!)
                }
                ViewAlphaUtil.setAlpha(this, 0.6f)
                // Calling let on a safe call makes this a no-op if the back button was not
                // created. In practice it always exists, since it is made first in init.
                backButton?.let { it.visibility = View.GONE }
            }
        }

        // 按钮之间插入分隔线
        for ((i, view) in buttonList.withIndex()) {
            // Each divider follows its button except the last, so n buttons get n-1 dividers. For
            // example, TTS (immersive), more and close give button, divider, button, divider,
            // button.
            actionsLayout.addView(view)
            if (i < buttonList.size - 1) {
                View(androidContext).apply {
                    val divider = LinearLayout.LayoutParams(DimenUtil.dpToPxInt(1f),
                        DimenUtil.dpToPxInt(14f))
                    divider.gravity = Gravity.CENTER
                    actionsLayout.addView(this, divider)
                    dividers.add(this)
                }
            }
        }
        // Horizontal padding is added only when the group has buttons, so an empty group takes up
        // no width.
        if (!buttonList.isEmpty()) {
            actionsLayout.setPadding(
                DimenUtil.dpToPxInt(2f), 0,
                DimenUtil.dpToPxInt(2f), 0
            )
        }
        rightToolBar.addView(actionsLayout, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxInt(32f)))
        // rightToolBar is 32dp tall and pinned to the right edge, vertically centered, over
        // whatever the left group or centered title occupies.
        rootView.addView(rightToolBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxInt(32f)).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        })
        // A weak reference keeps the theme manager from holding this view alive after its window
        // is gone.
        themeManager.registerThemeChange(true, WeakReference(this))
    }

    /**
     * 获取图标通用的颜色
     */
    internal fun resolveIconColor(isImmersive: Boolean, isTtsOn: Boolean): Int {
        // Immersive always wins with white. Next, the disable flag keeps the icon black whether
        // TTS is on or off. Otherwise the icon is blue when on and black when off. For example,
        // (false, true) without the flag gives Icon_Blue.
        return when {
            isImmersive -> Color.WHITE
            windowContext.agentConfig.titleBarStyle.disableTTsIconColorOnOffChange -> themeManager.themeResources.getColor("Icon_Black")
            else -> themeManager.themeResources.getColor(if (isTtsOn) "Icon_Blue" else "Icon_Black")
        }
    }

    /**
     * 更新tts icon
     */
    private fun updateTtsIcon(isImmersive: Boolean) {
        // The method returns early when TTS is disabled, because then no TTS button was built.
        if (!windowContext.agentConfig.ttsConfig.isEnabled) return
        // Before bind, the TTS state is treated as off, so the inactive icon is shown until the
        // model reports otherwise.
        val isTtsOnValue = this::store.isInitialized && store.state.value.isTtsOn
        // In immersive mode a smaller drawable variant is picked, and the tint comes from
        // resolveIconColor.
        ttsButton?.setColorFilter(resolveIconColor(isImmersive, isTtsOnValue))
        ttsButton?.setImageDrawable(
            themeManager.themeResources.getDrawable(
                if (isTtsOnValue) {
                    if (isImmersive) "ai_chat_titlebar_tts_active_small.png"
                    else "ai_chat_titlebar_tts_active.png"
                } else {
                    if (isImmersive) "ai_chat_titlebar_tts_inactive_small.png"
                    else "ai_chat_titlebar_tts_inactive.png"
                })
        )
    }

    /**
     * This is a getter with no backing field, so init can read it even though it is declared
     * later. It only needs windowContext, which the constructor sets before init runs.
     */
    private val isBackBtnStyle: Boolean
        get() = windowContext.agentConfig.titleBarStyle.closeBtnStyle == CloseBtnStyle.BACK

    /**
     * Only views that exist are touched, because each one goes through a safe call; the two
     * branches set the same drawables but use different tints.
     */
    override fun onThemeTypeChanged(theme: ThemeType) {
        // A true dayOrNight value takes the themed colors; any other theme tints the icons white
        // and uses the immersive-style TTS icon.
        if (theme.dayOrNight) {
            backButton?.setImageDrawable(themeManager.themeResources.getDrawable("home_toolbar_back.png"))
            backButton?.setColorFilter(themeManager.themeResources.getColor("Icon_Black"))
            closeButton?.setColorFilter(themeManager.themeResources.getColor("Icon_Black"))
            for (divider in dividers) {
                divider.setBackgroundColor(
                    themeManager.themeResources.getColor("default_cutting_line")
                )
            }
            closeButton?.setImageDrawable(
                themeManager.themeResources.getDrawable(
                    "ai_chat_titlebar_close.png"
                )
            )
            moreButton?.setImageDrawable(
                themeManager.themeResources.getDrawable(
                    "ai_chat_titlebar_more.png"
                )
            )
            moreButton?.setColorFilter(themeManager.themeResources.getColor("Icon_Black"))
            // The divided group's background is white or page grey, depending on config, with 6dp
            // corners.
            val color = if (RightActionsBackgroundStyle.WHITE == windowContext.agentConfig.titleBarStyle.rightActionsBackgroundStyle) {
                Color.WHITE
            } else {
                themeManager.themeResources.getColor("OnPage_Bg_Grey")
            }
            val radius = DimenUtil.dpToPxInt(6f)
            actionsLayout.background = ResourceUtil.roundRectDrawable(radius, radius, radius, radius, color)
            // Clearing the filter lets the agent center drawable show its own colors in this
            // branch, while the other branch tints it white.
            agentCenterButton?.clearColorFilter()
            agentCenterButton?.setImageDrawable(
                themeManager.themeResources.getDrawable(
                    "ai_chat_titlebar_agent_center.png"
                )
            )
            historyButton?.setColorFilter(themeManager.themeResources.getColor("Icon_Black"))
            newSessionButton?.setColorFilter(themeManager.themeResources.getColor("Icon_Black"))
            historyButton?.setImageDrawable(themeManager.themeResources.getDrawable("ai_chat_titlebar_history.png"))
            newSessionButton?.setImageDrawable(themeManager.themeResources.getDrawable("ai_chat_titlebar_new_session.png"))
            val themeUtil = DimenUtil.dpToPxInt(8f)
            profileLayout?.background = ResourceUtil.roundRectDrawable(themeUtil, themeUtil, themeUtil, themeUtil,
                Color.parseColor("#08000000")
            )
            profileIcon?.setImageDrawable(themeManager.themeResources.getDrawable("ai_chat_titlebar_ai_gaokao_profile.png"))
            profileText?.setTextColor(themeManager.themeResources.getColor("ai_chat_Text_Black"))
            // updateTtsIcon is last because it overwrites the TTS tint and drawable with values
            // that depend on the on/off state.
            updateTtsIcon(false)
        } else {
            backButton?.setImageDrawable(themeManager.themeResources.getDrawable("home_toolbar_back.png"))
            backButton?.setColorFilter(Color.WHITE)
            closeButton?.setColorFilter(Color.WHITE)
            moreButton?.setColorFilter(Color.WHITE)
            // This white tint is set again right away by updateTtsIcon(true), which yields white
            // for any on/off state.
            ttsButton?.setColorFilter(Color.WHITE)
            agentCenterButton?.setColorFilter(Color.WHITE)
            historyButton?.setColorFilter(Color.WHITE)
            newSessionButton?.setColorFilter(Color.WHITE)
            for (divider in dividers) {
                divider.setBackgroundColor(
                    themeManager.themeResources.getColor(
                        "ai_chat_titlebar_gap_color"
                    )
                )
            }
            agentCenterButton?.setImageDrawable(
                themeManager.themeResources.getDrawable(
                    "ai_chat_titlebar_agent_center.png"
                )
            )
            closeButton?.setImageDrawable(
                themeManager.themeResources.getDrawable(
                    "ai_chat_titlebar_close.png"
                )
            )
            moreButton?.setImageDrawable(
                themeManager.themeResources.getDrawable(
                    "ai_chat_titlebar_more.png"
                )
            )
            val radius = DimenUtil.dpToPxInt(6f)
            actionsLayout.background = ResourceUtil.roundRectDrawable(
                radius, radius, radius,
                radius,
                themeManager.themeResources.getColor("ai_chat_titlebar_tool_bg_color"),
            )
            historyButton?.setImageDrawable(themeManager.themeResources.getDrawable("ai_chat_titlebar_history.png"))
            newSessionButton?.setImageDrawable(themeManager.themeResources.getDrawable("ai_chat_titlebar_new_session.png"))
            val themeUtil = DimenUtil.dpToPxInt(8f)
            profileLayout?.background = ResourceUtil.roundRectDrawable(themeUtil, themeUtil, themeUtil, themeUtil,
                Color.parseColor("#08000000")
            )
            profileIcon?.setImageDrawable(themeManager.themeResources.getDrawable("ai_chat_titlebar_ai_gaokao_profile.png"))
            profileText?.setTextColor(themeManager.themeResources.getColor("ai_chat_Text_Black"))
            // Passing true picks the small TTS drawables, whatever the theme manager's own
            // immersive type is.
            updateTtsIcon(true)
        }
    }

    /**
     * Call this once the model exists. Calling it again replaces the listeners but starts another
     * collector.
     */
    fun bind(model: TitleBarVModel) {
        // The store must be assigned before any listener can fire, because onTtsClick and
        // updateTtsIcon read it.
        store = model
        moreButton?.setOnClickListener { view: View -> showMoreMenu(this, model, view) }
        closeButton?.setOnClickListener(TitleBarFirstClickListener(model))
        backButton?.setOnClickListener(TitleBarSecondClickListener(model))
        titleBarView.view.setOnClickListener(TitleBarThirdClickListener(model))
        agentCenterButton?.setOnClickListener(TitleBarFourthClickListener(model))
        // Telling the model that the TTS switch is shown happens only when the button was actually
        // created.
        if (windowContext.agentConfig.ttsConfig.isEnabled) {
            model.sendEvent(TitleBarEvent.OnTtsSwitchShow.INSTANCE)
            ttsButton?.setOnClickListener { onTtsClick(model, this, it) }
            // The collector runs in the model's scope, so it stops when that scope is cancelled,
            // not when this view is released.
            store.scope.launch {
                // Mapping to isTtsOn and dropping repeats means other state changes do not redraw
                // the icon; the first collected value draws it once.
                store.state.map { it.isTtsOn }.distinctUntilChanged().collect { isTtsOn ->
                    val isFullScreen = themeManager.themeType == ThemeType.IMMERSIVE
                    ttsButton?.setColorFilter(resolveIconColor(isFullScreen, isTtsOn))
                    ttsButton?.setImageDrawable(
                        themeManager.themeResources.getDrawable(
                            if (isTtsOn) {
                                if (isFullScreen) "ai_chat_titlebar_tts_active_small.png"
                                else "ai_chat_titlebar_tts_active.png"
                            } else {
                                if (isFullScreen) "ai_chat_titlebar_tts_inactive_small.png"
                                else "ai_chat_titlebar_tts_inactive.png"
                            }
                        )
                    )
                }
            }
        }
        historyButton?.setOnClickListener(TitleBarFifthClickListener(model))
        newSessionButton?.setOnClickListener(TitleBarSixthClickListener(model))
        profileLayout?.setOnClickListener(TitleBarSeventhClickListener(model))
        themeManager.registerThemeChange(true, WeakReference(this))
    }

    /**
     * The bar is its own view, so hosts add this object directly.
     */
    override fun getView(): View =
        this

    /**
     * Nothing is held that needs explicit cleanup; the theme registration is weak, and the
     * collector belongs to the model's scope.
     */
    override fun release() {
        // nothing need
    }

    companion object {
        /**
         * Reached only from the menu view's callback, so menuView is set by then.
         */
        private fun onMenuItemSelected(
            model: TitleBarVModel,
            titleBar: DefaultTitleBar, item: MenuItemUIConfig
        ) {
            // The selection is dispatched before dismissing, so the action fires even if no pop
            // control is attached.
            model.dispatchAction(TitleBarAction.FunctionClick(item))
            val popControl = titleBar.menuView!!.popControl
            if (popControl != null) {
                popControl.dismiss(titleBar.menuView!!)
            }
        }

        /**
         * The button asks for the opposite of the current state. The icon changes only when the
         * model's state emits a new isTtsOn value to the collector in bind.
         */
        private fun onTtsClick(model: TitleBarVModel, titleBar: DefaultTitleBar, v: View) {
            val isNeedTts = !titleBar.store.state.value.isTtsOn
            model.dispatchAction(TitleBarAction.TtsToggle(isNeedTts))
        }

        private fun showMoreMenu(titleBar: DefaultTitleBar, model: TitleBarVModel, anchorView: View) {
            // The menu view is built once and reused, and its callback keeps the model passed on
            // that first click.
            if (titleBar.menuView == null) {
                titleBar.menuView = TitleBarMenuView(titleBar.context, titleBar.windowContext) { item: MenuItemUIConfig ->
                    onMenuItemSelected(model, titleBar, item)
                }
            }
            val dialogItemList = model.state.value.menu.items
            // With no items nothing is shown, and no MenuClick action is sent.
            if (dialogItemList.isEmpty()) {
                return
            }
            titleBar.menuView!!.setItems(dialogItemList)
            // The pop layer is anchored to the more button; its `!!` holds because this method is
            // reached only from that button's listener.
            titleBar.popLayer.setPopView(titleBar.menuView!!)
            titleBar.popLayer.show(
                titleBar.moreButton!!, false,
                IPopLayer.PopGravity.CENTER,
                intArrayOf(0, 0, DimenUtil.dpToPxInt(16f), 0)
            )
            // MenuClick is dispatched only after the menu has been shown.
            model.dispatchAction(TitleBarAction.MenuClick)
        }
    }
}

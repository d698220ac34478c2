/*
 * Shows a content view as a bottom-anchored dialog, stacked over a background image and a border
 * view whose heights follow the content's height. The init block builds the view stack and sets up
 * the window. show() registers keyboard and layout listeners, then calls super.show() and posts
 * the steps that need a measured content view. Dismissal always goes through animateDismiss. It
 * slides the content down by contentHeight and fades the container, and only closes the real
 * Dialog when the animation ends. The exiting flag makes overlapping dismiss requests start a
 * single animation.
 */
package com.alrivik.feature.mellazo2.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.context2.AppContextHolder
import density.DensityUtil
import message.EventDispatcher
import message.MessageIds
import app.keyboard.KeyboardManager
import app.keyboard.OnResultListener
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.MellaZoUtils
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.aipicvideo.MellaZoVideoViewNew
import com.alrivik.feature.aipicvideo.AiVideoCallbackRouter
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.GradientBuilder as GradientHelper
import com.ucweb.common.util.SystemUtil

/**
 * The content view is added to this dialog's own container, so it must not already have a parent
 * when the dialog is built.
 */
class MellaZoDialog(context: Context, private val contentView: BaseMellaZoView) : Dialog(context) {
    private val backgroundView: ImageView
    private val borderView: View
    private val containerLayout: FrameLayout
    /**
     * Extra height the border gets beyond the content's height; the border's margins are applied
     * again each time it is resized.
     */
    private val offsetY: Int
    private val horizontalMargin: Int
    private val verticalMargin: Int


    /**
     * Set in the post from show() once the content is laid out; it is both the slide distance and
     * the divisor for the fade in animateDismiss.
     */
    private var contentHeight: Int = 0

    /**
     * Set when the exit slide starts and cleared only when it ends, so the repeated calls from
     * dismiss(), clearInputFocus() and forceDismiss() start one animation.
     */
    private var exiting: Boolean = false

    /**
     * How much taller than the content the background image is; also passed as the last argument
     * of the fallback stroke drawable in updateBackground.
     */
    private val backgroundExtra: Int

    private var inputSuppressed = false

    /**
     * The content is told it is about to go and the keyboard is hidden. The content then slides
     * down while the container fades, and the window stays up for the 50 ms of the slide.
     */
    private fun animateDismiss() {
        if (this.exiting) {
            return
        }
        this.exiting = true

        this.contentView.refreshView()
        this.contentView.dismissBefore()

        // 收起键盘
        run {
            val manager = getContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // If the edit text is absent or not attached to a window, its token is null and no
            // hide request is made.
            val anchor = getEditText()
            anchor?.windowToken?.let { token ->
                manager.hideSoftInputFromWindow(token, 0)
            }
        }

        // Starts from the current offset, so content already moved continues from there; with
        // contentHeight 600 it ends 600 px below its resting place.
        val translationY = ValueAnimator.ofFloat(this.contentView.getTranslationY(), this.contentHeight.toFloat())
        translationY.setDuration(50)

        translationY.setInterpolator(FastOutSlowInInterpolator())

        translationY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Calls Dialog.dismiss directly, because this class's dismiss() would start the
                // exit animation again instead of closing the window.
                super@MellaZoDialog.dismiss()
                // 兜底收键盘
                val manager = getContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                val anchor = getEditText()
                anchor?.windowToken?.let { token ->
                    manager.hideSoftInputFromWindow(token, 0)
                }

                // Cleared here so the same instance can animate its exit again after a later
                // show().
                this@MellaZoDialog.exiting = false
                this@MellaZoDialog.contentView.dismissAfter()
            }
        })
        translationY.addUpdateListener { animation: ValueAnimator ->
            val value = animation.getAnimatedValue() as Float
            // Alpha is 1 - value / contentHeight, so it fades from 1 to 0 as value reaches
            // contentHeight at the end of the slide. If contentHeight were 0, the container would
            // stay at alpha 1 while the content slides.
            val height = this@MellaZoDialog.contentHeight
            this@MellaZoDialog.containerLayout.setAlpha(if (height > 0) 1 - value / height else 1f)
            this@MellaZoDialog.contentView.setTranslationY(value)
        }
        translationY.start()
    }

    /**
     * May be null; every caller then skips its focus and keyboard steps.
     */
    private fun getEditText(): AppCompatEditText? {
        return contentView.getEditableView()
    }

    /**
     * Returns before the window is gone, since the real close happens at the end of the slide.
     * clearInputFocus() calls animateDismiss again, which returns at once because exiting is
     * already set.
     */
    override fun dismiss() {
        animateDismiss()
        clearInputFocus()
        AiVideoCallbackRouter.reset()
        EventDispatcher.getInstance().send(MessageIds.AI_PIC_DIALOG_DISMISS)
    }

    /**
     * Home and Back first close the popups of the content's view models; for the video view, both
     * nested views are handled. The event always goes on to the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val code = event.getKeyCode()
        if (code == KeyEvent.KEYCODE_HOME || code == KeyEvent.KEYCODE_BACK) {
            if (contentView is MellaZoViewNew) {
                contentView.getViewModel()?.dismissPopup()
            }
            if (contentView is MellaZoVideoViewNew) {
                (contentView as MellaZoVideoViewNew).getMellaZoViewNew()?.getViewModel()?.dismissPopup()
                (contentView as MellaZoVideoViewNew).getAiVideoViewNew()?.getViewModel()?.dismissPopup()
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Turns focusability off so the edit text cannot take focus back and reopen the keyboard
     * during the exit. Focus then moves to the activity's root view. Because this ends by starting
     * the exit animation, calling it alone dismisses the dialog.
     */
    fun clearInputFocus() {
        this.getEditText()?.let {
            it.clearFocus()
            it.setFocusable(false)
            it.setFocusableInTouchMode(false)
        }
        this.getEditText()?.let {
            it.clearFocus()
        }

        // If the held context is not an Activity, this focus move is skipped.
        val activity = AppContextHolder.getContext() as? Activity
        activity?.window?.decorView?.rootView?.let {
            it.clearFocus()
            it.requestFocus()
        }

        animateDismiss()
    }

    fun forceDismiss() {
        // Set before the keyboard is hidden, so the keyboard-closed listener registered in show()
        // skips dismissing popups during a forced exit. show() resets it to false.
        inputSuppressed = true
        // This already starts the exit, so the animateDismiss call after it returns immediately.
        clearInputFocus()
        animateDismiss()
    }

    /**
     * The gradient border is used only when deep think is checked and the deep-think button for
     * the current content type is visible. Other content types, or a hidden button, get the plain
     * stroke in the "Line" color.
     */
    fun updateBackground() {
        val drawable = when {
            !MellaZoUtils.isDeepThinkChecked() -> false
            contentView is MellaZoViewNew -> {
                contentView.getSearchEditor()?.mellaZoDeepThinkBtn?.visibility == View.VISIBLE
            }
            contentView is MellaZoVideoViewNew -> {
                contentView.getAiDeepThinkBtnVisibility() == View.VISIBLE
            }
            else -> false
        }.takeIf { it }?.let {
            GradientHelper.create(intArrayOf(-11697921, -14041396, -12678401)).apply {
                setAngle(165.0F)
                setWidth(ResourceUtil.dimen(1.0F))
                setRadius(ResourceUtil.dimen(16.0F))
            }.build()
        } ?: ResourceUtil.createStrokeDrawable(
            ResourceUtil.getColor("Line"),
            DensityUtil.dpFloat(1.0F),
            0,
            0,
            this.backgroundExtra.toFloat()
        )

        this.borderView.background = drawable
    }

    /**
     * Keeps the background and border heights tied to the content height. For example, with
     * content 500 px tall, dpInt(16) = 48 and dpInt(2) = 6, the background becomes 548 px and the
     * border 506 px.
     */
    private fun adjustLayout() {
        val visibleFrame = Rect()
        this.window?.decorView?.getWindowVisibleDisplayFrame(visibleFrame)
        // Params are replaced only when a height differs. Assigning them requests another layout,
        // which fires the global layout listener again, so assigning unconditionally would keep
        // re-laying out.
        if (this.backgroundView.height != this.contentView.height + this.backgroundExtra) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                this.contentView.height + this.backgroundExtra
            )

            this.backgroundView.layoutParams = params
        }
        if (this.borderView.height != this.contentView.height + this.offsetY) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                this.contentView.height + this.offsetY
            )
            params.bottomMargin = this.verticalMargin
            params.topMargin = this.verticalMargin
            params.rightMargin = this.horizontalMargin
            params.leftMargin = this.horizontalMargin
            this.borderView.layoutParams = params
        }
        // The visible display frame excludes parts of the window covered by system windows such as
        // the soft keyboard, so the content is styled for the space actually visible.
        this.contentView.applyStyle(visibleFrame.height())
    }

    /**
     * Turns focusability back on, since clearInputFocus turned it off. show() calls this from a
     * post after super.show(), when the edit text is attached.
     */
    fun showKeyboard() {
        this.getEditText()?.let {
            it.setFocusable(true)
            it.setFocusableInTouchMode(true)
            it.requestFocus()
            val imm = it.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(it, 0)
            SystemUtil.showSoftInput(it.context, it)
        }
    }

    /**
     * Resets the suppression flag, installs listeners, sets the border, calls showBefore, moves
     * focus, shows the window, and finally runs the posted steps.
     */
    override fun show() {
        inputSuppressed = false
        // 键盘收起时关闭面板内的弹层
        KeyboardManager.addListener(object : OnResultListener { override fun onResult(keyboardHeight: Int) {
            if (KeyboardManager.isClosed() && !inputSuppressed) {
                if (!MellaZoPanelNavigateManger.isNavigating()) {
                    if (contentView is MellaZoViewNew) {
                        contentView.getViewModel()?.dismissPopup()
                    }
                    if (contentView is MellaZoVideoViewNew) {
                        (contentView as MellaZoVideoViewNew).getMellaZoViewNew()?.getViewModel()?.dismissPopup()
                        (contentView as MellaZoVideoViewNew).getAiVideoViewNew()?.getViewModel()?.dismissPopup()
                    }
                }
            }
        } })

        // Same resizing as adjustLayout, driven by the container's own tree, without the
        // applyStyle step.
        this.containerLayout?.viewTreeObserver?.addOnGlobalLayoutListener {
            if (this.backgroundView.height != this.contentView.height + this.backgroundExtra) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this.contentView.height + this.backgroundExtra
                )

                this.backgroundView.layoutParams = params
            }
            if (this.borderView.height != this.contentView.height + this.offsetY) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this.contentView.height + this.offsetY
                )
                params.bottomMargin = this.verticalMargin
                params.topMargin = this.verticalMargin
                params.rightMargin = this.horizontalMargin
                params.leftMargin = this.horizontalMargin
                this.borderView.layoutParams = params
            }
        }

        updateBackground()
        this.contentView.showBefore()

        val activity = AppContextHolder.getContext() as? Activity
        activity?.window?.decorView?.rootView?.let {
            // Takes focus away from the activity's view so that the dialog's edit text can take it
            // next.
            it.clearFocus()
        }

        this.getEditText()?.let {
            it.requestFocus()
        }

        super.show()

        // Posted so it runs after layout, when contentView.height is real. It also undoes the end
        // state a previous exit left behind: content offset by contentHeight and container alpha
        // 0.
        this.containerLayout.post {
            this.contentHeight = this.contentView.height
            this.containerLayout.setTranslationY(0f)
            this.contentView.setTranslationY(0f)
            this.containerLayout.setAlpha(1f)

            showKeyboard()
            contentView.showAfter()
        }
    }

    init {
        // Builds the stack bottom to top: background image, border, then content, so each later
        // child draws over the earlier ones.
        this.backgroundView = ImageView(context)

        val height = ResourceUtil.dimen(1)
        offsetY = DimenUtil.dpInt(2)
        horizontalMargin = DimenUtil.dpInt(5)
        verticalMargin = DimenUtil.dpInt(6 + 1)
        val paddingValue = DimenUtil.dpInt(8)
        backgroundExtra = DimenUtil.dpInt(16)
        val sideMargin = DimenUtil.dpInt(6)
        val bgDrawable = if (ResourceUtil.isNightMode()) {
            ResourceUtil.getDrawable("ai_pic_dialog_bg_night.png")
        } else {
            ResourceUtil.getDrawable("ai_pic_dialog_bg_light.png")
        }
        backgroundView.setImageDrawable(bgDrawable)
        backgroundView.translationY = height.toFloat()
        // Before the first layout the content height is normally 0, so the background starts only
        // backgroundExtra tall and the border offsetY tall; the layout listeners correct both.
        val backgroundParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            this.contentView.height + this.backgroundExtra
        )
        backgroundParams.gravity = 80
        backgroundView.layoutParams = backgroundParams
        backgroundView.scaleType = ImageView.ScaleType.FIT_XY
        borderView = View(context)
        val borderParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            this.contentView.height + this.offsetY
        )
        borderParams.bottomMargin = this.verticalMargin
        borderParams.topMargin = this.verticalMargin
        borderParams.leftMargin = this.horizontalMargin
        borderParams.rightMargin = this.horizontalMargin
        borderView.layoutParams = borderParams
        containerLayout = FrameLayout(context)
        containerLayout.addView(backgroundView)
        containerLayout.addView(borderView)
        // The content sits 8dp from the top and bottom and 6dp from the sides. The border is inset
        // 7dp vertically and 5dp horizontally, so the border and content edges do not line up.
        containerLayout.addView(
            this.contentView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = paddingValue
                bottomMargin = paddingValue
                rightMargin = sideMargin
                leftMargin = sideMargin
            }
        )
        this.contentView.handleAction(this)
        val window = getWindow()
        if (window != null) {
            // Must come before setContentView, which is called below, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setGravity(Gravity.BOTTOM)
            window.setDimAmount(0.1f)
            val screenHeight = context.getResources().displayMetrics.heightPixels
            window.setContentView(this.containerLayout)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
            window.setNavigationBarColor(Color.TRANSPARENT)
            val attributes_window = window.attributes
            attributes_window.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes_window.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // With ADJUST_RESIZE the window is resized for the keyboard instead of being covered.
            // Combined with WRAP_CONTENT height and bottom gravity, the panel is laid out in the
            // space left above it.
            attributes_window.softInputMode =
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            window.setAttributes(attributes_window)
            SystemUtil.adjustWindowAttributes(context, window.getAttributes())
            // This assignment adds FLAG_FORCE_NOT_FULLSCREEN to the existing window flags,
            // including FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set above.
            getWindow()!!.getAttributes().flags = getWindow()!!.getAttributes().flags or WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        }

        // Fires on every decor layout, including resizes caused by the keyboard.
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener {
            adjustLayout()
        }
        // Deep-think button changes pick the border again; other content types get no such
        // listener, so their border is chosen only in show().
        if (this.contentView is MellaZoViewNew) {
            this.contentView.getSearchEditor()?.mellaZoDeepThinkBtn?.setOnUIChangeListener(object : MellaZoDeepThinkBtn.UiChangeListener {
                override fun onVisibilityChanged(visibility: Int) {
                    updateBackground()
                }

                override fun onCheckedChanged(isChecked: Boolean) {
                    updateBackground()
                }
            })
        } else if (this.contentView is MellaZoVideoViewNew) {
            (this.contentView as MellaZoVideoViewNew).setOnUIChangeListener(object: MellaZoDeepThinkBtn.UiChangeListener {
                override fun onVisibilityChanged(visibility: Int) {
                    updateBackground()
                }

                override fun onCheckedChanged(isChecked: Boolean) {
                    updateBackground()
                }
            })
        }
    }
}

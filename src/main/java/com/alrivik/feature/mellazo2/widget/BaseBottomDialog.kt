/*
 * Builds a dialog pinned to the bottom of the screen entirely in code. It holds a rounded white
 * panel with an optional title, queued content rows and up to two equal-weight buttons. The
 * setters only store fields and queue lambdas. onCreate, which Dialog runs on the first show,
 * reads them once and assembles the title, then the queued content in insertion order, then the
 * button row. show slides the panel up from its own height to zero, and dismiss slides it back
 * down before closing.
 */
package com.alrivik.feature.mellazo2.widget

import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.context2.AppContextHolder
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BaseBottomDialog : Dialog(AppContextHolder.getContext()) {

    /**
     * Outer wrapper created with the instance; onCreate places contentLayout inside it and makes
     * it the dialog's content view.
     */
    private val rootLayout: FrameLayout = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Assigned only in onCreate, so dismiss checks isInitialized before touching it.
     */
    private lateinit var contentLayout: LinearLayout

    // 按钮布局（内部维护）
    private var buttonLayout: LinearLayout? = null

    // 标题文本（内部）
    private var titleView: TextView? = null

    // 确定按钮回调（内部）
    private var onSuccess: (() -> Unit)? = null

    private var onFail: (() -> Unit)? = null

    /**
     * The title, the button labels and the three show flags are read only inside onCreate, so
     * changes made after the first show do not reach the built views.
     */
    private var title: String = "标题"

    private var confirmText: String = "确认"

    private var cancelText: String = "取消"

    private var showTitle: Boolean = true

    private var showCancel: Boolean = true

    private var showConfirm: Boolean = true

    init {
        // requestWindowFeature has to run before any content is set, so it sits in init; the
        // transparent window background lets only the panel's rounded drawable show.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // cancelOnTouchOutside stays true because nothing in the class reassigns it.
        setCanceledOnTouchOutside(cancelOnTouchOutside)

        // 创建主容器
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // 设置四边padding为20dp
            setPadding(20.dpInt, 20.dpInt, 20.dpInt, 20.dpInt)

            // 设置上左和上右圆角，底部圆角为0
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ResourceUtil.getColor("OnPage_Bg_White"))
                // The eight values are x/y radius pairs; 16dp on the top two corners and 0 at the
                // bottom keep the panel flush with the screen's bottom edge.
                cornerRadii = floatArrayOf(
                    16.dpInt.toFloat(), 16.dpInt.toFloat(),  // 左上角
                    16.dpInt.toFloat(), 16.dpInt.toFloat(),  // 右上角
                    0f, 0f,  // 右下角
                    0f, 0f   // 左下角
                )
            }
        }

        // 创建标题文本（如果需要显示标题）
        if (showTitle) {
            titleView = TextView(context).apply {
                text = this@BaseBottomDialog.title
                textSize = 18f
                setTextColor(ResourceUtil.getColor("Text_Black"))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin  = 20.dpInt
                    gravity = Gravity.CENTER
                }
            }

            contentLayout.addView(titleView)
        }

        // Runs the addContent and addText lambdas in the order they were queued, after the title
        // and before the buttons, so their views land between the two; actions queued after this
        // point are not run by this class.
        pendingActions.forEach { action ->
            action.invoke()
        }

        // 创建按钮布局
        buttonLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With a weight sum of 2 and weight 1 per button, two buttons split the row evenly,
            // while a single shown button takes only half the row width.
            weightSum = 2f  // 总权重为 2（每个按钮占 1）
        }

        if (showCancel) {
            // 创建取消按钮
            buttonLayout?.addView(createButton(cancelText, true))
        }
        if (showConfirm) {
            // 创建确定按钮
            buttonLayout?.addView(createButton(confirmText, false))
        }

        // 只有当存在 buttonLayout 的子视图时才添加按钮层
        if (showCancel || showConfirm) {
            contentLayout.addView(buttonLayout)
        }

        // 将内容添加到根布局
        rootLayout.addView(contentLayout)

        setContentView(rootLayout)

        // Forces the window to full width and content height and anchors it to the bottom;
        // setLayout and attributes apply the same size.
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            attributes = attributes?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun show() {
        super.show()

        // Shifts the panel down by its own height and then animates translationY back to 0 over
        // 300 ms; a panel 400px tall moves from 400 to 0 and slides up into place.
        contentLayout.translationY = contentLayout.height.toFloat()

        ObjectAnimator.ofFloat(contentLayout, "translationY",
            0f).apply {
            duration = 300
            start()
        }
    }

    override fun dismiss() {
        // Before the first show the panel was never built, so there is nothing to animate and the
        // dialog closes directly.
        if (!::contentLayout.isInitialized) {
            super.dismiss()
            return
        }
        // Slides the panel down by its height over 150 ms and waits the same 150 ms on the main
        // thread before the real dismiss, so the window closes once the slide ends.
        CoroutineScope(Dispatchers.Main).launch {
            ObjectAnimator.ofFloat(
                contentLayout, "translationY",
                contentLayout.height.toFloat()
            ).apply {
                duration = 150
                start()
            }

            delay(150)
            super.dismiss()
        }
    }

    // 创建按钮（内部使用）
    private fun createButton(text: String, isCancel: Boolean): Button {
        // isCancel chooses a grey background, black text and onFail; otherwise the button gets a
        // blue background, white text and onSuccess.
        return Button(context).apply {
            this.text = text
            elevation = 0F
            // Clearing the elevation, the state-list animator and the outline provider removes
            // Button's default raised shadow, so only the flat rounded background shows.
            stateListAnimator = null
            outlineProvider = null

            setTextColor(if (isCancel) ResourceUtil.getColor("Text_Black") else ResourceUtil.getColor("White_Constant"))

            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(if (isCancel) ResourceUtil.getColor("Button_Grey") else ResourceUtil.getColor("Button_Blue"))
                cornerRadius = 12.dpInt.toFloat()
                gradientType = GradientDrawable.LINEAR_GRADIENT
            }

            // A width of 0 with weight 1 lets the row's weightSum set the width; the 20dp start
            // and end margins come out of that share.
            layoutParams = LinearLayout.LayoutParams(
                0, 48.dpInt
            ).apply {
                weight = 1f
                marginStart = 20.dpInt  // 使用20dp外边距
                marginEnd = 20.dpInt    // 使用20dp外边距
            }

            // The callback runs first and dismiss follows, so a tap on either button notifies the
            // caller and then closes the dialog.
            setOnClickListener { view ->
                if (isCancel) {
                    onFail?.invoke()
                } else {
                    onSuccess?.invoke()
                }
                dismiss()
            }
        }
    }

    fun setTitleText(title: String) {
        this.title = title
    }

    /**
     * The shown code invokes onSuccess only from the confirm button and onFail only from the
     * cancel button, so neither fires when the dialog closes by an outside touch.
     */
    fun setOnSuccess(onSuccess: () -> Unit) {
        this.onSuccess = onSuccess
    }

    fun setOnFail(onFail: () -> Unit) {
        this.onFail = onFail
    }

    fun setShowTitle(show: Boolean) {
        showTitle = show
    }

    fun setShowCancel(show: Boolean) {
        showCancel = show
    }

    fun setShowConfirm(show: Boolean) {
        showConfirm = show
    }

    private var cancelOnTouchOutside = true  // 默认点击外部关闭

    /**
     * 在 onCreate 中依次执行的内容添加操作
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    /**
     * Queued rather than run at once, because contentLayout does not exist until onCreate; the
     * block runs with the panel as receiver and can add any view.
     */
    fun addContent(block: LinearLayout.() -> Unit) {
        pendingActions.add {
            contentLayout.block()
        }
    }

    fun addText(content: String) {
        pendingActions.add {
            addTextLine(content)
        }
    }

    /**
     * A 14sp grey line with a 20dp bottom margin, the same spacing the title uses.
     */
    private fun addTextLine(content: String) {
        TextView(context).apply {
            text = content
            textSize = 14f
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 20.dpInt
            }
        }.let {
            contentLayout.addView(it)
        }
    }
}

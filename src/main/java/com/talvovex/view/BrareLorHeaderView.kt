/*
 * Builds an editor header bar in code: a back icon at the left, a centred pair of icons that
 * applyHistory maps to undo and redo availability, and a SaveButtonView at the right. Each side
 * icon has an enabled flag that both restyles it and gates its click listener, so a disabled icon
 * ignores taps. Save taps go through a wrapper installed by setOnSaveClickListener; while loading
 * mode is on, the wrapper shows a wait toast and the caller's listener is not called. The loading
 * flag is read at tap time, so toggling it needs no re-registration.
 */
package com.talvovex.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import app.dimen2.PxConverter
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

class BrareLorHeaderView(context: Context) : FrameLayout(context) {

    private var backButton: View? = null
    private var leftIcon: View? = null
    private var rightIcon: View? = null
    private var saveButton: SaveButtonView? = null

    /**
     * Both flags start false, so the pair begins dimmed and ignores taps until enabled.
     */
    private var leftEnabled = false
    private var rightEnabled = false

    private var leftClickListener: View.OnClickListener? = null
    private var rightClickListener: View.OnClickListener? = null

    private var isLoading = false

    init {
        setBackgroundColor(ResourceUtil.getColor("Icon_White"))

        // 返回按钮
        val back = View(context).apply {
            val drawable = ResourceUtil.getTintedDrawable("as_head_cancel.png", "Icon_Black")
            background = drawable
        }
        backButton = back
        addView(back, LayoutParams(dp(24), dp(24)).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = PxConverter.toPixels(12)
        })

        // 左键按钮区域
        val leftBtnContainer = FrameLayout(context).apply {
            // These params are replaced when the container is added to doubleIconBox with 48x48
            // params, so the effective size is 48dp square.
            layoutParams = LayoutParams(dp(34), dp(48)).apply { gravity = Gravity.CENTER }
            isClickable = true
            // The container, not the 24dp image, receives taps, giving a larger touch target
            // around the icon.
            setOnClickListener {
                notifyLeftClick(it)
            }
        }
        val leftImage = View(context).apply {
            background = ResourceUtil.getTintedDrawable("brarelor_head_left.png",  "Icon_Black")
            layoutParams = LayoutParams(dp(24), dp(24)).apply { gravity = Gravity.CENTER }
        }
        leftIcon = leftImage
        leftBtnContainer.addView(leftImage)

        // 右键按钮区域
        val rightBtnContainer = FrameLayout(context).apply {
            layoutParams = LayoutParams(dp(34), dp(48)).apply { gravity = Gravity.CENTER }
            isClickable = true
            setOnClickListener {
                notifyRightClick(it)
            }
        }
        val rightImage = View(context).apply {
            background = ResourceUtil.getTintedDrawable("brarelor_head_right.png",  "Icon_Black")
            layoutParams = LayoutParams(dp(24), dp(24)).apply { gravity = Gravity.CENTER }
        }
        rightIcon = rightImage
        rightBtnContainer.addView(rightImage)

        // 双按钮组
        val doubleIconBox = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.CENTER }
        }
        doubleIconBox.addView(leftBtnContainer, LayoutParams(dp(48), dp(48)))
        doubleIconBox.addView(rightBtnContainer, LayoutParams(dp(48), dp(48)))
        addView(doubleIconBox)

        // 保存按钮
        val save = SaveButtonView(context).apply {
            layoutParams = LayoutParams(dp(72), dp(32)).apply {
                // Gravity.RIGHT is absolute, pinning the save button to the right edge whatever
                // the layout direction, opposite the back icon's left margin.
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                rightMargin = PxConverter.toPixels(12)
            }
        }
        saveButton = save
        addView(save)

        // Applies the initial disabled styling, replacing the black tint set when the images were
        // created with grey at 30% opacity.
        updateLeftIcon()
        updateRightIcon()
    }

    /**
     * Truncates toward zero: at density 2.75, dp(24) is 66.0 and gives 66, while dp(34) is 93.5
     * and gives 93.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    // region 左右图标控制

    fun setLeftIconState(enabled: Boolean) {
        leftEnabled = enabled
        updateLeftIcon()
    }

    fun setRightIconState(enabled: Boolean) {
        rightEnabled = enabled
        updateRightIcon()
    }

    private fun updateLeftIcon() {
        leftIcon?.apply {
            // Disabled icons get both a grey tint and reduced opacity, not just one of the two.
            alpha = if (leftEnabled) 1f else 0.3f
            val drawable = ResourceUtil.getTintedDrawable("brarelor_head_left.png", if (leftEnabled) "Icon_Black" else "Icon_Grey")
            background = drawable
        }
    }

    private fun updateRightIcon() {
        rightIcon?.apply {
            alpha = if (rightEnabled) 1f else 0.3f
            val drawable = ResourceUtil.getTintedDrawable("brarelor_head_right.png", if (rightEnabled) "Icon_Black" else "Icon_Grey")
            background = drawable
        }
    }
    
    /**
     * A null history leaves both icon states unchanged.
     */
    fun applyHistory(history: EditHistory?) {
        history?.let {
            setLeftIconState(it.canUndo)
            setRightIconState(it.canRedo)
        }
    }
    
    fun isLeft(): Boolean {
        return leftEnabled
    }
    
    fun isRight(): Boolean {
        return rightEnabled
    }

    //endregion

    //region 点击事件

    fun setOnBackClickListener(listener: OnClickListener) {
        // The back button has no enabled flag, so its listener is attached directly and is not
        // gated.
        backButton?.setOnClickListener(listener)
    }

    /**
     * Stored rather than attached, so taps pass through notifyLeftClick's enabled check first.
     */
    fun setOnLeftIconClickListener(listener: OnClickListener?) {
        leftClickListener = listener
    }

    fun setOnRightIconClickListener(listener: OnClickListener?) {
        rightClickListener = listener
    }

    private fun notifyLeftClick(view: View) {
        // Taps while disabled are dropped without feedback; a null listener is also a no-op.
        if (leftEnabled) leftClickListener?.onClick(view)
    }

    private fun notifyRightClick(view: View) {
        if (rightEnabled) rightClickListener?.onClick(view)
    }

    fun setOnSaveClickListener(listener: SaveButtonView.OnSaveButtonClickListener) {
        // Each call installs a new wrapper on the save button, replacing any earlier one.
        saveButton?.setOnSaveButtonClickListener(object : SaveButtonView.OnSaveButtonClickListener {
            override fun onSave(isRightArea: Boolean): Boolean {
                // 若当前处于加载状态，则不执行保存
                if (isLoading) {
                    // 提示用户耐心等待
                    ToastManager.getInstance().showToast("尚未生成完，请耐心等待...", Toast.LENGTH_SHORT)
                    // Returning false makes SaveButtonView fall through to its default touch
                    // handling instead of consuming the press.
                    return false
                }
                return listener.onSave(isRightArea)
            }
        })
    }
    //endregion

    fun setLoadingMode(loading: Boolean) {
        // Changes nothing on screen; the flag only gates save taps.
        isLoading = loading
    }
}

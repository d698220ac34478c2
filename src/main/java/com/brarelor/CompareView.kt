/*
 * Shows a compare button made of a rounded 32-unit panel with a 16-unit icon centered over it,
 * where the icon's tint signals whether the button is enabled. Callers set the state in one of two
 * ways: from an edit history, which enables the button only when a redo entry exists, or directly
 * through applyState, which switches to the main thread first. Every path ends in
 * refreshAppearance, which the setEnabled override also runs, so the background and tint always
 * follow the current enabled flag.
 */
package com.brarelor

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.dimen2.PxConverter

class CompareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val container: FrameLayout by lazy {
        FrameLayout(context)
    }

    private val iconIV: ImageView by lazy {
        ImageView(context)
    }

    fun updateFromHistory(history: EditHistory?) {
        // A null history returns here and leaves the enabled state and appearance as they were.
        val target = history ?: return
        // The button is enabled only when peekRedo returns an entry.
        isEnabled = target.peekRedo() != null
        refreshAppearance()
    }

    fun applyState(enable: Boolean) {
        // A fresh main-thread scope lets this be called from any thread, but the change lands
        // after the call returns, not during it.
        CoroutineScope(Dispatchers.Main).launch {
            isEnabled = enable
            refreshAppearance()
        }
    }

    fun refreshAppearance() {
        container.background = GradientDrawable().apply {
            // Shape 0 is GradientDrawable.RECTANGLE, whose corners cornerRadius then rounds.
            shape = 0
            cornerRadius = ResourceUtil.dpToPx(16).toFloat()
            setColor(ResourceUtil.getColor("ai_editor_panel"))
            setStroke(DimenUtil.dpToPx(0.5f), ResourceUtil.getColor("ai_editor_black10"))
        }

        iconIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_compare.png"))
        // SRC_IN keeps the icon's shape and replaces its colour, so only the tint differs between
        // the enabled and disabled states.
        if (isEnabled) {
            iconIV.setColorFilter(ResourceUtil.getColor("ai_editor_black"), PorterDuff.Mode.SRC_IN)
        } else {
            iconIV.setColorFilter(ResourceUtil.getColor("ai_editor_black50"), PorterDuff.Mode.SRC_IN)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshAppearance()
    }

    init {
        val containerSize = PxConverter.toPixels(32)
        addView(
            container,
            LayoutParams(
                containerSize,
                containerSize
            )
        )
        val iconSize = PxConverter.toPixels(16)
        addView(
            iconIV,
            LayoutParams(
                iconSize,
                iconSize
            ).apply { gravity = Gravity.CENTER }
        )
        refreshAppearance()
    }
}

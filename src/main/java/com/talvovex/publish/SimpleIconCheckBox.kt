/*
 * Switch-style checkbox that shows an on or off drawable in a 28x16dp icon. A tap on the icon is
 * always reported to PublishStatReporter, but toggles only while enabled. Toggling updates the
 * icon and then notifies onCheckedChangeListener. setChecked changes the state without notifying.
 */
package com.talvovex.publish

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * 选择框（开关样式）
 */
class SimpleIconCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)
    private var checked = false
    private val checkedDrawable = ResourceUtil.getDrawable(R.drawable.ai_studio_publish_switch_on)
    private val uncheckedDrawable = ResourceUtil.getDrawable(R.drawable.ai_studio_publish_switch_off)
    var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    /**
     * Kept beside View's own enabled flag. setEnabledStatus updates both, and only this one gates
     * toggling.
     */
    private var enabled: Boolean = true

    init {
        iconView.layoutParams = LayoutParams(DimenUtil.dpToPx(28f), DimenUtil.dpToPx(16f)).apply {
            gravity = Gravity.CENTER
        }
        addView(iconView)
        // Sets the first icon and full alpha before any click.
        setChecked(false)

        iconView.setOnClickListener {
            PublishStatReporter.reportReferenceClick()
            if (enabled) {
                toggle()
            }
        }
    }

    private fun updateIcon() {
        val drawable = if (checked) checkedDrawable else uncheckedDrawable
        if (!enabled) {
            // Dims the whole view, not only the icon.
            alpha = 0.45f
        } else {
            alpha = 1.0f
        }
        iconView.setImageDrawable(drawable)
    }

    /**
     * Calls the listener after the icon is redrawn, so the listener sees the new look.
     */
    fun toggle() {
        checked = !checked
        updateIcon()
        onCheckedChangeListener?.invoke(checked)
    }

    fun getSelectStatus(): Boolean {
        return checked
    }

    fun isChecked(): Boolean {
        return checked
    }

    /**
     * Does not call onCheckedChangeListener.
     */
    fun setChecked(value: Boolean) {
        checked = value
        updateIcon()
    }

    fun setEnabledStatus(enabled: Boolean) {
        this.enabled = enabled
        setEnabled(enabled)
        updateIcon()
    }

    fun getEnableStatus(): Boolean {
        return this.enabled
    }
}

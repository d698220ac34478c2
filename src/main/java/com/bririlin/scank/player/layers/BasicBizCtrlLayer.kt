/*
 * Control layer that stacks gesture overlays on a ConstraintLayout: a loading indicator, two icon
 * overlays with percentages, a seek readout, a speed readout and a speed selection panel. Every
 * overlay except the loading indicator starts GONE, and the PlaybackControls methods show or hide
 * them through showComponent and hideComponent. Touches on the container go to a
 * BasicBizTouchListener built with this layer. show, hide and lock are no-ops here, so the base
 * flags change only through unlock.
 */
package com.bririlin.scank.player.layers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.listener.ValueListener
import com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent.SeekComponent
import com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent.SpeedFloatComponent
import com.bririlin.scank.player.components.LoadingComponent
import com.bririlin.scank.player.components.SpeedSelectComponent
import com.alrivik.ui.resource.ResourceUtil
import player.controls.ControlManager
import player.controls.PlaybackControls
import component.provider.ComponentProvider
import player.touch.BasicBizTouchListener

@SuppressLint("ClickableViewAccessibility")
class BasicBizCtrlLayer(
    context: Context,
    layerManager: ControlManager,
    abilityManager: ComponentProvider
) : AbstractCtrlLayer(context, layerManager, abilityManager),
    PlaybackControls, ValueListener {

    /**
     * Declared before init, so it exists when init adds components; Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    override val container: ViewGroup = ConstraintLayout(context)

    // 亮度遮罩
    private val lightComponent: BasicBizLightComponent = BasicBizLightComponent(context)

    // 音量遮罩
    private val volumeComponent: BasicBizVolumeComponent = BasicBizVolumeComponent(context)

    /**
     * Seek readout; animateSpeedPanel shows it, and setSpeedPanelVisible updates it.
     */
    private val seekComponent: SeekComponent = SeekComponent(context)

    // 倍速遮罩
    private val speedFloatComponent: SpeedFloatComponent = SpeedFloatComponent(context)

    // 倍速面板
    private val speedSelectComponent: SpeedSelectComponent =
        SpeedSelectComponent(context, abilityManager)

    /**
     * listener receives values forwarded by onValue, and speedListener is told about every
     * visibility change made through setSpeedEnabled.
     */
    private var listener: ValueListener? = null
    private var speedListener: PlaybackControls.SpeedPanelListener? = null

    /**
     * Loaded in init and handed to the two icon overlays in normal, low and min sets.
     */
    private var lightDrawable: Drawable? = null
    private var lightLowDrawable: Drawable? = null
    private var lightMinDrawable: Drawable? = null
    private var volumeDrawable: Drawable? = null
    private var volumeLowDrawable: Drawable? = null
    private var volumeMinDrawable: Drawable? = null

    init {
        lightDrawable = ResourceUtil.getDrawable("video_light.svg")
        lightLowDrawable = ResourceUtil.getDrawable("video_light_low.svg")
        lightMinDrawable = ResourceUtil.getDrawable("video_light_min.svg")
        volumeDrawable = ResourceUtil.getDrawable("video_volume.svg")
        volumeLowDrawable = ResourceUtil.getDrawable("video_volume_low.svg")
        volumeMinDrawable = ResourceUtil.getDrawable("video_volume_min.svg")

        // 加载圈
        val loadingComponent: LoadingComponent = LoadingComponent(getContext(), getAbilityManager())
        // A 55dp square centred on all four sides; unlike the other overlays, it is not set to
        // GONE here.
        val loadingLayoutParams = ConstraintLayout.LayoutParams(
            ResourceUtil.convertDpToPixel(55f).toInt(),
            ResourceUtil.convertDpToPixel(55f).toInt()
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addComponent(loadingComponent, loadingLayoutParams)

        // 亮度遮罩
        lightComponent.asView().visibility = View.GONE
        // Gets the three video_light icons; the view stays GONE until setSpeedHighlighted(true).
        lightComponent.setIcons(
            lightDrawable, lightLowDrawable, lightMinDrawable
        )

        // Same 44 by 205dp size and centred position as the volume overlay below, so the two
        // occupy the same area.
        val lightLayoutParams = ConstraintLayout.LayoutParams(
            ResourceUtil.convertDpToPixel(44f).toInt(),
            ResourceUtil.convertDpToPixel(205f).toInt()
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addComponent(lightComponent, lightLayoutParams)

        // 音量遮罩
        volumeComponent.asView().visibility = View.GONE
        volumeComponent.setIcons(
            volumeDrawable,
            volumeLowDrawable,
            volumeMinDrawable
        )
        val volumeLayoutParams = ConstraintLayout.LayoutParams(
            ResourceUtil.convertDpToPixel(44f).toInt(),
            ResourceUtil.convertDpToPixel(205f).toInt()
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addComponent(volumeComponent, volumeLayoutParams)

        seekComponent.asView().visibility = View.GONE
        // The seek and speed readouts both sit 50dp below the top and are horizontally centred, so
        // they share one spot.
        val seekLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = ResourceUtil.convertDpToPixel(50f).toInt()
        }
        addComponent(seekComponent, seekLayoutParams)

        speedFloatComponent.asView().visibility = View.GONE
        val speedFloatLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = ResourceUtil.convertDpToPixel(50f).toInt()
        }
        addComponent(speedFloatComponent, speedFloatLayoutParams)

        speedSelectComponent.asView().visibility = View.GONE
        // Registers this layer as the panel's ValueListener; see onValue.
        speedSelectComponent.setSpeedListener(this)
        // Anchored at the bottom right, 90dp up from the bottom and with a 95dp right margin.
        val speedParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = ResourceUtil.convertDpToPixel(90f).toInt()
            rightMargin = ResourceUtil.convertDpToPixel(95f).toInt()
        }
        addComponent(speedSelectComponent, speedParams)

        // Every touch on the container goes to a BasicBizTouchListener built with this layer.
        container.setOnTouchListener(BasicBizTouchListener(this))
    }

    /**
     * No-op here, so the base hidden flag is never set through this layer.
     */
    override fun show() {}

    override fun hide() {}

    override fun lock() {}

    /**
     * The base unlock makes the container VISIBLE and enabled, and clears hidden and locked.
     */
    override fun unlock() {
        super.unlock()
    }

    override fun setSpeedPanelListener(listener: PlaybackControls.SpeedPanelListener?) {
        speedListener = listener
    }

    /**
     * level goes straight to the light overlay's setPercent.
     */
    override fun setSpeedLevel(level: Int) {
        lightComponent.setPercent(level)
    }

    /**
     * mode goes straight to the volume overlay's setPercent.
     */
    override fun setSpeedMode(mode: Int) {
        volumeComponent.setPercent(mode)
    }

    /**
     * True only while the speed selection panel is VISIBLE; GONE and INVISIBLE both count as not
     * showing.
     */
    override fun isSpeedPanelShowing(): Boolean {
        return speedSelectComponent.asView().visibility == View.VISIBLE
    }

    /**
     * The readout gets the new value before it is toggled, so it already shows that value when it
     * appears.
     */
    override fun setSpeedValue(value: Float, visible: Boolean) {
        // 显示倍速遮罩
        speedFloatComponent.update(visible, value)
        if (visible) showComponent(speedFloatComponent)
        else hideComponent(speedFloatComponent)
    }

    /**
     * Shows or hides the light overlay.
     */
    override fun setSpeedHighlighted(visible: Boolean) {
        if (visible) showComponent(lightComponent)
        else hideComponent(lightComponent)
    }

    override fun setSpeedSource(listener: ValueListener) {
        this.listener = listener
    }

    /**
     * Showing also updates the seek readout with duration; hiding skips the update, so the last
     * value stays.
     */
    override fun animateSpeedPanel(visible: Boolean, duration: Long) {
        if (visible) {
            showComponent(seekComponent)
            seekComponent.update(true, duration)
        } else {
            hideComponent(seekComponent)
        }
    }

    /**
     * Shows or hides the volume overlay.
     */
    override fun setSpeedLocked(visible: Boolean) {
        if (visible) showComponent(volumeComponent)
        else hideComponent(volumeComponent)
    }

    /**
     * speedListener is notified on every call, even when the panel was already in the requested
     * state.
     */
    override fun setSpeedEnabled(visible: Boolean) {
        // 显示长按倍速面板
        if (visible) showComponent(speedSelectComponent)
        else hideComponent(speedSelectComponent)
        speedListener?.onSpeedPanelVisibilityChanged(visible)
    }

    /**
     * Only updates the seek readout; its visibility is left to animateSpeedPanel.
     */
    override fun setSpeedPanelVisible(visible: Boolean, duration: Long) {
        // 更新seek bar
        seekComponent.update(visible, duration)
    }

    /**
     * Registered with speedSelectComponent in init. It closes the panel first, which notifies
     * speedListener with false, and then forwards the value; if setSpeedSource was never called,
     * the value is dropped.
     */
    override fun onValue(value: Float) {
        setSpeedEnabled(false)
        listener?.onValue(value)
    }
}

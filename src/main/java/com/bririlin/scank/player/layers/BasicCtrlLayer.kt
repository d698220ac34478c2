/*
 * Builds the standard overlay of player controls inside a ConstraintLayout: a full-size shadow, a
 * title bar pinned to the top, a start/pause/progress bar pinned to the bottom and a speed control
 * near the bottom-right corner. All four components come from default constructor arguments unless
 * the caller passes its own. Each is placed once in init through addComponent with its own
 * constraint params. Only the title component is kept as a field, because the back action and
 * title text set later are forwarded to it.
 */
package com.bririlin.scank.player.layers

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import com.bririlin.scank.player.components.ShadowComponent
import com.bririlin.scank.player.components.SpeedComponent
import com.bririlin.scank.player.components.StartPauseProgressComponent
import com.bririlin.scank.player.components.TitleComponent
import component.provider.ComponentProvider
import player.controls.ControlManager
import com.alrivik.ui.resource.ResourceUtil

/**
 * 基础控制层
 */
@SuppressLint("ViewConstructor")
class BasicCtrlLayer(
    context: Context,
    layerManager: ControlManager,
    abilityManager: ComponentProvider,
    private val titleComponent: TitleComponent = TitleComponent(context),
    startPauseProgressComponent: StartPauseProgressComponent = StartPauseProgressComponent(
        context,
        abilityManager
    ),
    speedComponent: SpeedComponent = SpeedComponent(context, layerManager, abilityManager),
    shadowComponent: ShadowComponent = ShadowComponent(context),
) :
    AbstractCtrlLayer(context, layerManager, abilityManager) {

    override val container: ConstraintLayout = ConstraintLayout(context)

    init {
        val shadowParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            leftToLeft = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
        }
        addComponent(shadowComponent, shadowParams)

        // Shared 50dp inset, truncated to whole pixels. It serves as the title's right margin and
        // as both side margins of the bottom bar, so that bar sits between equal gaps.
        val offset = ResourceUtil.dpToPx(50F).toInt()
        // titleComponent，顶部吸附
        val titleParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = 0
            topToTop = LayoutParams.PARENT_ID
            topMargin = ResourceUtil.dpToPx(20F).toInt()
            leftMargin = ResourceUtil.dpToPx(40F).toInt()
            rightMargin = offset
        }
        addComponent(titleComponent, titleParams)

        // 播放组件，底部吸附
        val bottomParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            bottomMargin = ResourceUtil.dpToPx(20F).toInt()
            leftMargin = offset
            rightMargin = offset
        }
        addComponent(startPauseProgressComponent, bottomParams)

        // 右下角速度控制，底部吸附
        val speedParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // Anchored to the same bottom edge as the playback bar, but 30dp up and 53dp in from
            // the right, against the bar's 20dp and 50dp.
            rightToRight = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            rightMargin = ResourceUtil.dpToPx(53F).toInt()
            bottomMargin = ResourceUtil.dpToPx(30F).toInt()
        }
        addComponent(speedComponent, speedParams)
    }

    fun setBackAction(backAction: () -> Boolean) {
        titleComponent.setBackAction(backAction)
    }

    fun setTitle(title: String?) {
        titleComponent.setTitle(title)
    }

}

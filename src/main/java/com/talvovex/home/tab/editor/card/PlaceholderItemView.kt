/*
 * Placeholder grid card: a grey square block with a narrow white gradient strip that slides across
 * it while the view is attached. init builds both views and their drawables, and bindData resizes
 * them to itemWidth on each bind. Attaching starts an endless one-second sweep and detaching
 * cancels it, so the animator exists only between those two calls.
 */
package com.talvovex.home.tab.editor.card

import action.ActionHandler
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import app.card.factory.CardType
import app.card.factory.ItemModel
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter

/**
 * 占位符视图作为Item类型，用于在列表中显示加载状态或间隔占位
 *
 * 该视图通过带渐变效果的动画高亮（shimmer）提供视觉反馈，模拟内容加载过程或展示占位区域
 */
class PlaceholderItemView(context: Context, observer: ActionHandler, config: XChannelConfig) : XChannelAbsCard(context, observer, config) {

    private val blockView: View
    private val shimmerView: View
    /**
     * Non-null only while attached; it is kept so onDetachedFromWindow can cancel the running
     * sweep.
     */
    private var shimmerAnimator: ValueAnimator? = null

    init {
        // 基础块占位
        blockView = View(context)
        // 宽高均为 itemWidth 的正方形，对齐其他项目
        val blockParams = FrameLayout.LayoutParams(itemWidth, itemWidth)
        blockView.setLayoutParams(blockParams)
        addView(blockView)
        // 为行显示区域添加微动画
        shimmerView = View(context)
        // 初始状态，启动加载时逐渐扫过
        val shimmerParams = FrameLayout.LayoutParams(shimmerWidth, FrameLayout.LayoutParams.MATCH_PARENT)
        // Shifting left by one strip width puts the strip's right edge at the left edge, matching
        // the animator's start value.
        shimmerView.setTranslationX(-shimmerWidth.toFloat()) // 初始位于可见区域左侧
        shimmerView.setLayoutParams(shimmerParams)
        addView(shimmerView)
        // 初始化背景样式：灰色底块与白色半透明渐变高光
        val blockColor = ResourceUtil.getColor("OnPage_Bg_Grey", 1.0f)
        val blockDrawable = GradientDrawable()
        blockDrawable.setShape(GradientDrawable.RECTANGLE)
        blockDrawable.setColor(blockColor)
        blockView.setBackground(blockDrawable)
        // The two end stops are 0 (fully transparent). The middle stops pass -1 (opaque white as
        // an ARGB int) through ResourceUtil.applyAlpha with 0.25, 0.5 and 0.25, so the strip peaks
        // in its middle.
        val shimmerDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                0,
                ResourceUtil.applyAlpha(-1, 0.25f),
                ResourceUtil.applyAlpha(-1, 0.5f),
                ResourceUtil.applyAlpha(-1, 0.25f),
                0
            )
        )
        shimmerDrawable.setShape(GradientDrawable.RECTANGLE)
        shimmerDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)
        shimmerView.setBackground(shimmerDrawable)
    }

    override fun getCardType(): Int {
        // 使用不同类型以便在列表中标识为占位符
        return CardType.PLACEHOLDER
    }

    override fun bindData(position: Int, cardData: ItemModel) {
        super.bindData(position, cardData)
        // 每次刷新数据时需要再次同步为itemWidth尺寸
        val blockParams = FrameLayout.LayoutParams(itemWidth, itemWidth)
        blockView.setLayoutParams(blockParams)
        // Resets the strip to itemWidth by itemWidth, replacing the shimmerWidth by MATCH_PARENT
        // size set in init.
        val shimmerParams = FrameLayout.LayoutParams(itemWidth, itemWidth)
        shimmerView.setLayoutParams(shimmerParams)
    }

    override fun isFullSpan(): Boolean {
        // 不占满整行
        return false
    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 加载逐渐扫过的动画，从左到右
        val shimmerAnimator = ValueAnimator.ofInt(-shimmerWidth, shimmerWidth)
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART)
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE)
        shimmerAnimator.setDuration(1000)
        shimmerAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            shimmerView.setTranslationX((animation.getAnimatedValue() as Int).toFloat())
        })
        shimmerAnimator.start()
        this.shimmerAnimator = shimmerAnimator
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 在组件窗口中移除时清除动画
        shimmerView.clearAnimation()
        shimmerAnimator?.cancel()
        shimmerAnimator = null
    }

    companion object {
        /**
         * Shared by every placeholder and computed once, when the companion is first used.
         */
        private val shimmerWidth = PxConverter.toPixels(73)
    }
}

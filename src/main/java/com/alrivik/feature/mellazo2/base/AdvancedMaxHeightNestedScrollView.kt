/*
 * A NestedScrollView that can cap its own height at a fixed pixel value or at a fraction of the
 * screen or parent height. The setters record the mode and ratio and turn the cap on; the ratio
 * setters compute maxHeight at once through applyMaxHeight. A global layout listener, registered
 * on attach and removed on detach, recomputes ratio caps on each layout pass. onMeasure measures
 * normally, caches the first child's height, and measures again with an AT_MOST spec of maxHeight
 * only when the content is taller. After attach, a posted call sends the measured height to
 * EventRegistry if it is below the cap.
 */
package com.alrivik.feature.mellazo2.base

import analytics.EventRegistry
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView

class AdvancedMaxHeightNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    // 高度模式枚举
    enum class MaxHeightMode {
        FIXED,          // 固定高度
        SCREEN_RATIO,   // 屏幕高度比例
        PARENT_RATIO    // 父容器高度比例
    }

    // 最大高度限制（默认为无限大）
    private var maxHeight: Int = Int.MAX_VALUE
    /**
     * Stays false until a setter runs; while false, onMeasure keeps the normal measurement and
     * refreshMaxHeight does nothing.
     */
    private var heightLimited: Boolean = false
    private var heightMode: MaxHeightMode = MaxHeightMode.FIXED
    /**
     * Fraction used by both ratio modes and ignored in FIXED mode.
     */
    private var heightRatio: Float = 1.0f
    
    // 内容实际高度的缓存
    var contentHeight: Int = 0
        /**
         * Set in onMeasure; keeps its last value while there are no children.
         */
        private set

    // 全局布局监听器，布局变化时刷新最大高度
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on every global layout pass while attached, so a parent-ratio cap follows later
        // changes in the parent's height.
        refreshMaxHeight()
    }

    /**
     * 设置固定的最大高度
     * @param height 固定的最大高度值，单位为像素
     */
    fun setFixedMaxHeight(height: Int) {
        maxHeight = height
        heightLimited = true
        heightMode = MaxHeightMode.FIXED
        // 触发重新测量和布局
        requestLayout()
    }

    /**
     * 设置最大高度为父容器高度的比例
     * @param ratio 比例值（0.0-1.0之间）
     */
    fun setParentHeightRatio(ratio: Float) {
        // coerceIn clamps the ratio, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        heightRatio = ratio.coerceIn(0.0f, 1.0f)
        heightLimited = true
        heightMode = MaxHeightMode.PARENT_RATIO
        applyMaxHeight()
    }

    /**
     * 设置最大高度为屏幕高度的比例
     * @param ratio 比例值（0.0-1.0之间）
     */
    fun setScreenHeightRatio(ratio: Float) {
        heightRatio = ratio.coerceIn(0.0f, 1.0f)
        heightLimited = true
        heightMode = MaxHeightMode.SCREEN_RATIO
        applyMaxHeight()
    }

    /**
     * 刷新高度设置
     * 根据当前的高度模式和比例重新计算最大高度
     */
    private fun refreshMaxHeight() {
        // FIXED is skipped because its value was stored directly and has nothing to recompute.
        if (heightLimited && (heightMode == MaxHeightMode.SCREEN_RATIO || heightMode == MaxHeightMode.PARENT_RATIO)) {
            applyMaxHeight()
        }
    }

    /**
     * 应用最大高度设置
     * 根据高度模式和比例计算并应用实际的最大高度值
     */
    private fun applyMaxHeight() {
        when (heightMode) {
            MaxHeightMode.FIXED -> {
                // 固定高度模式已经在setFixedMaxHeight中设置，无需额外处理
            }
            MaxHeightMode.SCREEN_RATIO -> {
                val screenHeight = context.resources.displayMetrics.heightPixels
                // Example: a 2400 px screen with ratio 0.6 gives 1440; toInt truncates any
                // fraction.
                maxHeight = (screenHeight * heightRatio).toInt()
                requestLayout()
            }
            MaxHeightMode.PARENT_RATIO -> {
                val parentView = parent as? View
                // With no View parent, or a parent not yet laid out (height 0), maxHeight keeps
                // its previous value (Int.MAX_VALUE if never set); the next global layout tries
                // again.
                if (parentView != null && parentView.height > 0) {
                    maxHeight = (parentView.height * heightRatio).toInt()
                    requestLayout()
                }
            }
        }
    }

    /**
     * The report is posted so it runs after this view has been measured.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 注册全局布局监听器
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // 延迟上报当前高度
        post { reportHeightChange() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 移除全局布局监听器
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Example: content 1500 px with a 1000 px cap gives a second measure with AT_MOST 1000, so the
     * view is at most 1000 tall and the rest scrolls.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 先调用super.onMeasure获取内容实际需要的高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 有子View时获取内容实际高度
        if (childCount > 0) {
            // Only the first child is read, as NestedScrollView hosts a single direct child.
            contentHeight = getChildAt(0).measuredHeight
        }

        // 仅在高度限制设置为true时处理最大高度
        if (!heightLimited) {
            return
        }

        // 如果内容高度不超过最大高度，无需修改测量结果
        if (contentHeight <= maxHeight) {
            // Example: content 800 px under a 1000 px cap keeps the first measurement.
            return
        }

        // 内容高度超过最大高度，构造新的测量规格
        val newMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        
        // 使用新的测量规格重新调用measure方法
        super.onMeasure(widthMeasureSpec, newMeasureSpec)
    }

    // 高度小于最大高度时上报高度变化
    private fun reportHeightChange() {
        // With no cap set, maxHeight is Int.MAX_VALUE, so any measured height is reported.
        if (measuredHeight < maxHeight) {
            EventRegistry.instance.dispatch("ai_pic_sv_panel_height_change", measuredHeight)
        }
    }
}

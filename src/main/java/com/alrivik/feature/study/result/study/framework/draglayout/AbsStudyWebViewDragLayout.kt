/*
 * Hosts the result WebView and uses ViewDragHelper to let it be dragged vertically between
 * minTopMargin and getMaxTopMargin, which is screen height minus 130dp while no value is set.
 * Touches reach the helper through onTouchEvent or a subclass's intercept logic. The helper's
 * callback clamps each new top, turns it into dragProgress and notifies listeners. onLayout then
 * places the WebView from that progress, so any relayout keeps the dragged position. Programmatic
 * slides start in smoothSlideToInner and advance one frame at a time in computeScroll. Drag,
 * slide, measure and layout all act only on the view passed to bindWebView.
 */
package com.alrivik.feature.study.result.study.framework.draglayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import app.logging2.Logger2
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import java.util.concurrent.CopyOnWriteArrayList
import viewutil.ViewUtils

abstract class AbsStudyWebViewDragLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defRes: Int = 0,
) : FrameLayout(context, attributeSet, defRes) {

    protected var mTouchTarget: AbsStudyResultWebView? = null
    protected val mViewDragHelper: ViewDragHelper
    /**
     * Set on the first release of the target, so onFirstDragOfView fires once per instance.
     */
    private var hasDraggedOnce = false
    /**
     * Passed to listeners with each position change; any touch sets it true, and a programmatic
     * slide sets it to its own fromUser flag.
     */
    private var dragFromUser = false
    private var extraUsedHeight = 0
    private var dragEnabled = true
    /**
     * Copy-on-write, so listeners may add or remove themselves while being notified.
     */
    private val dragListeners = CopyOnWriteArrayList<DragStateListener>()
    val minTopMargin = ViewUtils.dpToPx(60)
    // -10086 表示未指定，此时按屏幕高度计算
    private var maxTopMargin = -10086
    /**
     * Offset of the target's top below minTopMargin as a fraction of its measured height; the
     * start value of 1.0 places it one full height below minTopMargin until a drag updates it.
     */
    private var dragProgress = 1.0f

    init {
        mViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return canCaptureView(child, pointerId)
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                // 状态变为空闲时，触发一次布局请求
                if (state == ViewDragHelper.STATE_IDLE) {
                    // The relayout reapplies dragProgress, so the view stays where the drag or
                    // settle ended.
                    requestLayout()
                }
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return clampTop(child, top, dy)
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // 基于位置计算进度，供布局时使用
                val moveProgress = (top - minTopMargin).toFloat()
                // Example: a top of 680, a minTopMargin of 180 and a height of 1000 give a
                // progress of 0.5, and onLayout then puts the top back at 180 + 500 = 680.
                val heightRadio = moveProgress / changedView.measuredHeight
                dragProgress = heightRadio
                notifyDragEvent("onDragTopChanged")
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                // Only releases of the bound WebView count, and no settle is started here, so the
                // view stays where the finger left it.
                if (releasedChild == mTouchTarget) {
                    if (!hasDraggedOnce) {
                        hasDraggedOnce = true
                        notifyDragEvent("onFirstDragOfView")
                    }
                    // Edges are found by exact equality, which holds once clampTop has pinned the
                    // top to a bound.
                    val reachTop = releasedChild.top == minTopMargin
                    val reachBottom = releasedChild.top == getMaxTopMargin()
                    if (reachTop) {
                        notifyDragEvent("onReachTop")
                    } else if (reachBottom) {
                        notifyDragEvent("onReachBottom")
                    }
                }
            }
        })
        clipChildren = false
        clipToPadding = false
    }

    private fun notifyDragEvent(event: String) {
        when (event) {
            "onDragTopChanged" -> {
                dragListeners.forEach { it.onSlideStateChanged(dragFromUser, targetTop) }
            }
            "onReachBottom" -> {
                dragListeners.forEach { it.onReachBottomOfView() }
            }
            "onFirstDragOfView" -> {
                dragListeners.forEach { it.onFirstDragOfView() }
            }
            "onReachTop" -> {
                dragListeners.forEach { it.onReachTopOfView() }
            }
        }
    }

    /**
     * Current top of the bound WebView, or -1 when none is bound.
     */
    val targetTop: Int
        get() = mTouchTarget?.top ?: -1

    /**
     * 获取支持的最大拖拽的top值
     * @return Int
     */
    fun getMaxTopMargin() =
        if (maxTopMargin == -10086) context.resources.displayMetrics.heightPixels - ViewUtils.dpToPx(130) else maxTopMargin

    /**
     * 判断是否可以捕获该View
     * @param child View
     * @param pointerId Int
     * @return Boolean
     */
    open fun canCaptureView(child: View, pointerId: Int): Boolean {
        // Only the bound WebView can be captured, and only while dragging is enabled.
        return dragEnabled && child == mTouchTarget
    }

    /**
     * 获取top值的边界值，超过边界的将被限制
     * @param child View
     * @param top Int
     * @param dy Int
     * @return Int
     */
    open fun clampTop(child: View, top: Int, dy: Int): Int {
        var finalTop = child.top
        if (child == mTouchTarget) {
            finalTop = top
            // 最小可以到达的为指定的
            if (finalTop < minTopMargin) {
                finalTop = minTopMargin
            }
            val maxTop = getMaxTopMargin()
            // 最大可以到达的边界值
            if (top > maxTop) {
                finalTop = maxTop
            }
        }
        return finalTop
    }

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling moves a smooth slide one step, and posting another frame repeats this
        // until it returns false.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * 平滑滑动到指定位置
     * @param top Int
     */
    fun smoothSlideTo(top: Int, fromUser: Boolean = false) {
        mTouchTarget?.let {
            smoothSlideToInner(it, top, fromUser)
        }
    }

    /**
     * 向可拖拽的顶部滑动
     */
    fun smoothSlideToMaxHeight(fromUser: Boolean = false) {
        val top = minTopMargin
        mTouchTarget?.let { smoothSlideToInner(it, top, fromUser) }
    }

    /**
     * 向可拖动的最小位置滑动
     */
    fun smoothSlideToMinHeight(fromUser: Boolean = false) {
        val top = getMaxTopMargin()
        mTouchTarget?.let { smoothSlideToInner(it, top, fromUser) }
    }

    private fun smoothSlideToInner(child: View, finalTop: Int, fromUser: Boolean = false) {
        Logger2.d("AbsStudyWebViewDragLayout", "smoothSlideTo called,curTop=${child.top},finalTop=$finalTop,fromUser=$fromUser")
        // smoothSlideViewTo returns false when the view is already at finalTop; then no frame is
        // posted and dragFromUser keeps its old value.
        val result = mViewDragHelper.smoothSlideViewTo(child, child.left, finalTop)
        if (result) {
            this.dragFromUser = fromUser
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * 添加拖拽监听
     * @param listener DragStateListener
     */
    fun addDragListener(listener: DragStateListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!dragListeners.contains(listener)) {
            dragListeners.add(listener)
        }
    }

    /**
     * 移除拖拽监听
     * @param listener DragStateListener
     */
    fun removeDragListener(listener: DragStateListener) {
        dragListeners.remove(listener)
    }

    /**
     * 绑定WebView，WebView需要已经添加到布局中
     * @param view AbsStudyResultWebView?
     */
    fun bindWebView(view: AbsStudyResultWebView?): AbsStudyWebViewDragLayout {
        // No layout is requested here, so the new target is placed on the next layout pass.
        mTouchTarget = view
        return this
    }

    /**
     * Turning drag off stops new captures and sends touches to the default handling, but a slide
     * already running keeps going.
     */
    fun enableDrag(enable: Boolean) {
        Logger2.d("AbsStudyWebViewDragLayout", "enableDrag called,enable=$enable")
        dragEnabled = enable
    }

    fun setExtraUsedHeight(usedHeight: Int) {
        extraUsedHeight = usedHeight
        // Requests a relayout so that onMeasure shrinks the target by the new amount.
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mTouchTarget?.let { child ->
            val offsetY = (child.measuredHeight * dragProgress).toInt()
            // The top is rebuilt from dragProgress rather than kept from the helper's offset; for
            // example, progress 0.25 with a height of 800 gives minTopMargin + 200.
            val curTop = minTopMargin + offsetY
            child.layout(0, curTop, right - left, curTop + child.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mTouchTarget?.let {
            // The height used is extraUsedHeight + minTopMargin; for example, a 2000px parent with
            // a 180px margin and 100px extra leaves the target at most 1720px.
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, extraUsedHeight + minTopMargin)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Set before the enabled check, so even an ignored touch marks later position changes as
        // user-driven.
        dragFromUser = true
        if (!dragEnabled) {
            return super.onTouchEvent(event)
        }
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 判断是不是正在触摸目标View
                val isTouchTarget = mViewDragHelper.isViewUnder(mTouchTarget, event.x.toInt(), event.y.toInt())
                Logger2.d("AbsStudyWebViewDragLayout", "onTouchEvent called,isTouchTarget=$isTouchTarget")
                // 不是则交给默认处理
                if (!isTouchTarget) {
                    // A down outside the WebView goes to the default handling and never reaches
                    // the helper.
                    return super.onTouchEvent(event)
                }
                mViewDragHelper.processTouchEvent(event)
                true
            }
            else -> {
                // Later events always go to the helper and are consumed, even in a gesture whose
                // down the helper did not capture.
                mViewDragHelper.processTouchEvent(event)
                true
            }
        }
    }

}

/*
 * Drag layout for a WebView whose content also scrolls. The top is clamped only at 0, and
 * onInterceptTouchEvent decides for each gesture whether the drag helper or the WebView gets the
 * move. The choice depends on the state the WebView's checkTouchTarget returns on down, together
 * with the atTop flag that clampTop keeps.
 */
package com.alrivik.feature.study.result.study.framework.draglayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import kotlin.math.abs
import kotlin.math.max

class LinkageStudyWebViewDragLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defRes: Int = 0,
) : AbsStudyWebViewDragLayout(context, attributeSet, defRes) {

    // 触碰点Y坐标
    private var lastTouchY = 0f

    // 触发点的滑动状态，表示即将开始滑动WebView或者列表，0为闲置
    private var nestedScrollState = 0

    private val mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Updated on every clamp; it is true while the WebView's top sits at 0.
     */
    private var atTop = true
    override fun clampTop(child: View, top: Int, dy: Int): Int {
        // There is no upper bound here, unlike in the base class, so the view can be dragged down
        // without limit.
        var finalTop = max(top, 0)
        if (top < 0) {
            finalTop = 0
        }
        atTop = finalTop == 0
        return finalTop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val targetView = mViewDragHelper.findTopChildUnder(ev.x.toInt(), ev.y.toInt())
        if (targetView != null && targetView is AbsStudyResultWebView) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Falls back to 0 when no WebView is bound.
                    nestedScrollState = mTouchTarget?.checkTouchTarget(ev) ?: 0
                    lastTouchY = ev.y
                    // 只有闲置状态才开始进行拖拽
                    if (nestedScrollState == 0) {
                        mViewDragHelper.processTouchEvent(ev)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dy = ev.y - lastTouchY
                    // 移动距离超过触摸阈值
                    if (abs(dy) > mTouchSlop) {
                        // 手势向下且WebView处于闲置状态时拦截
                        if (nestedScrollState == 0 && dy > 0) {
                            // Example: with a 24px slop, a 30px downward move on idle content lets
                            // the helper decide whether to take over the gesture.
                            return mViewDragHelper.shouldInterceptTouchEvent(ev)
                        }
                        // 手势向上且不在顶部时拦截
                        if (!atTop && dy < 0) {
                            return mViewDragHelper.shouldInterceptTouchEvent(ev)
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}

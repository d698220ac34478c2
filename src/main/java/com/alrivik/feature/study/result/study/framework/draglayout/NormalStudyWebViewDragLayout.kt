/*
 * Drag layout that gives every intercept decision to the drag helper, so a drag on the WebView can
 * be taken over without asking its content.
 */
package com.alrivik.feature.study.result.study.framework.draglayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class NormalStudyWebViewDragLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defRes: Int = 0,
) : AbsStudyWebViewDragLayout(context, attributeSet, defRes) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mViewDragHelper.shouldInterceptTouchEvent(ev)
    }

}

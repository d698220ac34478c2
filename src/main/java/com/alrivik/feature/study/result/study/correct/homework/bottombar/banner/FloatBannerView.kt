/*
 * Hosts the float banner's content in a FrameLayout that lets children draw outside its bounds;
 * the overloaded constructors allow inflation from XML layouts.
 */
package com.alrivik.feature.study.result.study.correct.homework.bottombar.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 底部浮窗的浮动面板
 */
class FloatBannerView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defResId: Int = 0)
    : FrameLayout(context, attributeSet, defResId) {

    init {
        setClipChildren(false)
        setClipToPadding(false)

    }


}

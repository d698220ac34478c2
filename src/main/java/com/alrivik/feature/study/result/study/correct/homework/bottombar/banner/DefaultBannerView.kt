/*
 * Shows one bundled image as the float banner when the persona config lacks an avatar URL or name.
 */
package com.alrivik.feature.study.result.study.correct.homework.bottombar.banner

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

import com.bririlin.browser.R

class DefaultBannerView constructor(context: Context) : AppCompatImageView(context) {
    init {
        setImageResource(R.drawable.bg_ai_deep_seek)
    }
}

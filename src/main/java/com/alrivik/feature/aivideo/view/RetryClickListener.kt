/*
 * Forwards each click to the base view's onVideoTap handler.
 */
package com.alrivik.feature.aivideo.view

import android.view.View

class RetryClickListener(private val view: AiVideoPreviewBaseView<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        view.onVideoTap(v)
    }
}

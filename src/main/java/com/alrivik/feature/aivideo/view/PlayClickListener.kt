/*
 * Forwards each click to the base view's onPlayBtnClick handler.
 */
package com.alrivik.feature.aivideo.view

import android.view.View

class PlayClickListener(private val view: AiVideoPreviewBaseView<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        view.onPlayBtnClick(v)
    }
}

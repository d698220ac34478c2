/*
 * Mirrors seek bar progress into a value label, a progress drawable and the style panel's text
 * alpha, and reports one stat per drag.
 */
package com.brarelor.panel.text

import android.widget.SeekBar
import android.widget.TextView
import ai.editor.stat.BrareLorStats

class TextSizeSeekListener(
    private val valueView: TextView,
    private val callback: ProgressDrawable,
    private val stylePanel: StylePanelView
) : SeekBar.OnSeekBarChangeListener {

    // Set when a drag starts so that only the first change of a drag is reported
    private var changeFromUser = false

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (changeFromUser) {
            BrareLorStats.reportTextOpacityChange()
            changeFromUser = false
        }
        valueView.text = progress.toString()
        // The drawable gets a fraction: progress 30 on a bar with max 100 gives 0.3, while the
        // view model gets the raw 30.
        callback.setProgress(progress.toFloat() / seekBar!!.max)
        stylePanel.textViewModel.updateTextAlpha(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        changeFromUser = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        changeFromUser = false
    }
}

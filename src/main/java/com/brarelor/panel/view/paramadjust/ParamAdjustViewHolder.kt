/*
 * Wraps a ParamAdjustView and attaches the adapter's listener once at creation, so binding new
 * EffectIntensityData only refreshes what the row shows.
 */
package com.brarelor.panel.view.paramadjust

import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData

class ParamAdjustViewHolder(
    private val paramAdjustView: ParamAdjustView,
    callback: ParamAdjustView.IntensityListener
) : RecyclerView.ViewHolder(paramAdjustView) {

    init {
        paramAdjustView.setCallback(callback)
    }

    fun bind(effectIntensity: EffectIntensityData) {
        paramAdjustView.setData(effectIntensity)
    }
}

/*
 * Feeds a RecyclerView with one ParamAdjustView row per EffectIntensityData entry.
 * submitIntensities replaces the whole backing list and redraws every row, and each created holder
 * gets the single listener passed to the adapter, so all rows report intensity changes to the same
 * callback.
 */
package com.brarelor.panel.view.paramadjust

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData

class ParamAdjustAdapter(
    private val callback: ParamAdjustView.IntensityListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val intensities by lazy { ArrayList<EffectIntensityData>() }

    override fun getItemCount(): Int {
        return intensities.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitIntensities(intensityList: List<EffectIntensityData>) {
        // Clearing before adding leaves no entries from an earlier submission; an empty list gives
        // zero rows.
        intensities.clear()
        intensities.addAll(intensityList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ParamAdjustViewHolder).bind(intensities[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ParamAdjustViewHolder(
            ParamAdjustView(parent.context),
            callback
        )
    }
}

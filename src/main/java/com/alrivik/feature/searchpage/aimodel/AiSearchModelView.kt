/*
 * A horizontal, scrolling strip of AI model items backed by a RecyclerView and AiModelAdapter. The
 * adapter's item clicks go to a ModelSelectCallback that is given this view.
 */
package com.alrivik.feature.searchpage.aimodel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import aisearch.modelpicker.AiModelAdapter
import aisearch.modelpicker.AiModelPresenter
import aisearch.modelpicker.ModelSelectCallback
import app.sysinfo.DimenUtil

class AiSearchModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val models: List<AiSearchModelConfig.AiModelItem> = ArrayList()

    var presenter: AiModelPresenter?
        get() = null
        set(value) {}

    init {
        val recyclerView = RecyclerView(context)
        val adapter = AiModelAdapter(models)
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        recyclerView.adapter = adapter
        // Setting the item animator to null turns off the default add, remove and change
        // animations.
        recyclerView.itemAnimator = null
        // With padding of 10, 10, 14 and 10 dp, this lets items scroll through the padding instead
        // of being clipped at its edge.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(14f), DimenUtil.dpToPx(10f))

        this.addView(recyclerView, FrameLayout.LayoutParams(-1, -2))

        adapter.setClickListener(ModelSelectCallback(this))
    }

    companion object {
        @JvmField
        val initialIndex = 0
    }
}

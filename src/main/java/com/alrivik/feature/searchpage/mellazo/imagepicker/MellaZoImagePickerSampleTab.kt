/*
 * Builds a two-column vertical grid of sample images that fills this FrameLayout and is loaded
 * once from ImageSearchSampleManager during construction. The tab and SampleImageAdapter share the
 * same sampleItems list, so items appear only after the list is filled and the inserted range is
 * notified. Clicks flow from the adapter through handleSampleClick to onSampleClickListener. That
 * listener is read at click time, so it can be set after construction.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig
import com.alrivik.feature.searchpage.cms.ImageSearchSampleManager
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class MellaZoImagePickerSampleTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Handed to the adapter by reference. Only loadSampleData adds to it.
     */
    private val sampleItems = mutableListOf<ImageSearchSampleConfig.SampleItem>()

    // 样例点击回调接口
    var onSampleClickListener: ((ImageSearchSampleConfig.SampleItem) -> Unit)? = null

    init {
        val recyclerView = RecyclerView(context)
        val adapter = SampleImageAdapter(sampleItems)

        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null

        val gap = ResourceUtil.gap
        // 设置内边距
        recyclerView.setPadding(DimenUtil.dpToPxI(1f), 0, DimenUtil.dpToPxI(10f), DimenUtil.dpToPxI(10f))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        adapter.setOnItemClickListener { handleSampleClick(it) }
        // Runs after the adapter is attached, so the range notification reaches a RecyclerView
        // that already has its adapter.
        loadSampleData(adapter)
    }

    private fun handleSampleClick(sampleItem: ImageSearchSampleConfig.SampleItem) {
        onSampleClickListener?.invoke(sampleItem)
    }

    private fun loadSampleData(adapter: SampleImageAdapter) {
        val samples = ImageSearchSampleManager.getSamples()
        sampleItems.addAll(samples)
        // The range starts at 0 because the list is still empty when this runs from init.
        adapter.notifyItemRangeInserted(0, samples.size)
    }
}

/*
 * Shows function items in a horizontal RecyclerView wrapped in a FrameLayout that stays hidden
 * until it has something to show. Spacing and padding are fixed at construction from the
 * experimentalUI flag. After that, setItems is the only input: it sets visibility from the list
 * size and hands the list to the adapter.
 */
package com.alrivik.feature.aichat.function.view

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.decoration.EdgeAwareSpacingDecoration
import com.alrivik.chat.function.FunctionItem
import density.DensityUtil
import viewutil.ViewUtils

class FunctionListView(
    context: Context,
    experimentalUI: Boolean,
    itemClick: (position: Int, data: FunctionItem) -> Unit
) : FrameLayout(context) {

    private val adapter: FunctionListAdapter = FunctionListAdapter(experimentalUI, itemClick)

    init {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        visibility = GONE
        if (!experimentalUI) {
            recyclerView.setPadding(0, DensityUtil.dpToPx(5f), 0, 0)
        }
        // The experimental style passes 8 and 16 to ViewUtils.dpToPx for the gap and edge spacing.
        // The other style passes 10f and 20f to DensityUtil.dpToPx and also adds the top padding
        // above.
        val itemSpace = if (experimentalUI) {
            ViewUtils.dpToPx(8)
        } else DensityUtil.dpToPx(10f)
        val edgeSpace = if (experimentalUI) {
            ViewUtils.dpToPx(16)
        } else DensityUtil.dpToPx(20f)
        recyclerView.addItemDecoration(EdgeAwareSpacingDecoration(0, itemSpace, edgeSpace, edgeSpace))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setItems(newList: List<FunctionItem>) {
        // An empty list hides the whole view so no blank strip takes layout space. The adapter is
        // still updated, so its count drops to zero.
        visibility = if (newList.isEmpty()) GONE else VISIBLE
        adapter.submitList(newList)
    }
}

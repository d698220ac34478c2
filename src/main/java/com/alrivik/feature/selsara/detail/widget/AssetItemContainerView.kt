/*
 * Recyclable holder for one full-page AssetImageItemView. The child is built once with 16dp
 * padding, full-size layout params and a hidden delete button, reused across binds, and destroyed
 * on release.
 */
package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import app.sysinfo.DimenUtil

@SuppressLint("ViewConstructor")
internal class AssetItemContainerView(
    context: Context,
    private val store: Store<AssetEditState>
) :
    FrameLayout(context) {
    private var itemView: AssetImageItemView? = null
    fun bindData(itemId: ItemId, index: Int) {
        if (itemView == null) {
            removeAllViews()
            itemView = AssetImageItemView(context, store)
            itemView?.setActualViewPadding(DimenUtil.dpToPx(16.0f))
            itemView?.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            //不显示删除按钮
            itemView?.topBar?.let { it.deleteButton.visibility = GONE }
            // setOnClickListener replaces any listener already on these buttons, so the hidden
            // delete button is still wired to ItemContainerClickListener.
            itemView?.topBar?.deleteButton?.setOnClickListener(ItemContainerClickListener())
            itemView?.topBar?.cropButton?.setOnClickListener(ItemContainerClickListener())
            addView(itemView)
        }
        itemView?.bindData(itemId, index)
    }

    fun releaseItemView() {
        if (itemView == null) {
            return
        }
        // This holder calls onDestroy rather than lifecycleOnDestroy, and the null check above
        // makes a second release do nothing.
        itemView?.onDestroy()
        itemView = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

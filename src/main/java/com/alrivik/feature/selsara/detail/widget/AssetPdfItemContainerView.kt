/*
 * Holder for an AssetPdfItemView that builds the child on the first bind, reuses it for later
 * binds, and destroys its lifecycle on release.
 */
package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId

/**
 * pdf的Item容器
 */
@SuppressLint("ViewConstructor")
internal class AssetPdfItemContainerView(
    context: Context,
    private val store: Store<AssetEditState>
) :
    FrameLayout(context) {
    private var itemView: AssetPdfItemView? = null
    fun bindData(itemId: ItemId, index: Int) {
        // removeAllViews clears leftovers before the child is added, so after a first bind the
        // container holds just this child.
        if (itemView == null) {
            removeAllViews()
            itemView = AssetPdfItemView(context, store)
            addView(itemView)
        }
        itemView?.bindData(itemId, index)
    }

    fun releaseItemView() {
        if (itemView == null) {
            return
        }
        // After release, the next bindData creates a new child view.
        itemView?.lifecycleOnDestroy()
        itemView = null
    }
}

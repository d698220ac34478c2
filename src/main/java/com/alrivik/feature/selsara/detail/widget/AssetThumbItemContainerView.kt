package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import app.sysinfo.DimenUtil

/**
 * Cell of the thumbnail strip: holds one AssetThumbItemView centred in the strip's height, built on
 * the first bind and reused, like the other item containers of this package.
 */
@SuppressLint("ViewConstructor")
internal class AssetThumbItemContainerView(
    context: Context,
    private val store: Store<AssetEditState>
) :
    FrameLayout(context) {
    private var itemView: AssetThumbItemView? = null

    fun bindData(itemId: ItemId, index: Int) {
        if (itemView == null) {
            removeAllViews()
            itemView = AssetThumbItemView(context, store)
            addView(itemView, LayoutParams(DimenUtil.dp2px(42f), DimenUtil.dp2px(56f), Gravity.CENTER))
        }
        itemView?.bindData(itemId, index)
    }

    /** Ends the child's lifecycle and drops it, so the next bindData builds a new one. */
    fun releaseItemView() {
        if (itemView == null) {
            return
        }
        itemView?.lifecycleOnDestroy()
        itemView = null
    }
}

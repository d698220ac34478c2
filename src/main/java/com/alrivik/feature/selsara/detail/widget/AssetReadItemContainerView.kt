/*
 * Declares a FrameLayout that receives a context and an asset-edit store; it keeps no state and
 * adds no behaviour.
 */
package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState

@SuppressLint("ViewConstructor")
class AssetReadItemContainerView(context: Context, store: Store<AssetEditState>) :
    FrameLayout(context) {
}

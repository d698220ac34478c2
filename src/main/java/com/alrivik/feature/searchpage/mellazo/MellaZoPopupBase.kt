/*
 * Base popup holding a shared selection listener, with no-op selectItem and showAnchored hooks for
 * subclasses to override.
 */
package com.alrivik.feature.searchpage.mellazo

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.PopupWindow

open class MellaZoPopupBase(context: Context) : PopupWindow(context) {

    var selectChangeListener: FeatureSelectListener? = null

    open fun selectItem(id: String) {}

    open fun showAnchored(anchor: View, window: Dialog?) {}
}

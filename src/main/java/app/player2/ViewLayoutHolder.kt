/*
 * Pairs a view with the layout params to add it with; by default it fills the parent both ways.
 */
package app.player2

import android.view.View
import android.view.ViewGroup

class ViewLayoutHolder(
    val self: View,
    val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
)

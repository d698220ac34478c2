/*
 * On click, builds a bottom dialog, lets DeleteHistoryDialog fill it with a
 * HistoryItemDeleteAction bound to this adapter and captured position, then shows it.
 */
package com.alrivik.feature.mellazo2.widget

import android.view.View
import com.alrivik.feature.mellazo2.tools.DeleteHistoryDialog

class HistoryDeleteClickListener(private val adapter: MellaZoHistoryAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        BaseBottomDialog().apply {
            DeleteHistoryDialog(null, HistoryItemDeleteAction(adapter, position)).invoke(this)
        }.show()
    }

}

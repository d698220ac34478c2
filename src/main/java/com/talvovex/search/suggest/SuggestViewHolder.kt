/*
 * Base holder whose bind accepts any AsSearch plus the query, so each subclass checks the item
 * type itself.
 */
package com.talvovex.search.suggest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.search.bean.AsSearch

abstract class SuggestViewHolder<T : AsSearch>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: AsSearch?, query: String)
}

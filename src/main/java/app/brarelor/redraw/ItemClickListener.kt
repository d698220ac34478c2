/*
 * Passes the clicked row's item title, found from the holder's current adapter position, to the
 * adapter's onItemClick.
 */
package app.brarelor.redraw

import android.view.View

class ItemClickListener(
    private val adapter: SuggestionAdapter,
    private val holder: SuggestionAdapter.ItemViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick.invoke(adapter.items[holder.adapterPosition].title)
    }
}

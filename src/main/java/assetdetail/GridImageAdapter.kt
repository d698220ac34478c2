package assetdetail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import com.alrivik.feature.selsara.detail.widget.AssetGridItemContainerView

/** Grid (multi-page overview) of an asset's images: one AssetGridItemContainerView per ItemId. */
class GridImageAdapter(private val store: Store<AssetEditState>) : RecyclerView.Adapter<GridImageAdapter.GridItemViewHolder>() {

    private val items: MutableList<ItemId> = ArrayList()

    class GridItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val containerView = itemView as AssetGridItemContainerView
    }

    /** Replaces the list, moving/adding/removing only the cells whose ids changed. */
    fun updateItems(list: List<ItemId>) {
        val result = DiffUtil.calculateDiff(AssetItemDiffCallback(ArrayList(items), list))
        items.clear()
        items.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridItemViewHolder {
        val view = AssetGridItemContainerView(parent.context, store)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GridItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: GridItemViewHolder, position: Int) {
        holder.containerView.bindData(items[position], position)
    }

    override fun onViewRecycled(holder: GridItemViewHolder) {
        holder.containerView.releaseItemView()
    }

    override fun getItemCount(): Int = items.size
}

package assetdetail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import com.alrivik.feature.selsara.detail.widget.AssetItemContainerView

/**
 * Full-size pages of an asset's images (the big pager and the read-mode list): one
 * AssetItemContainerView per ItemId, filling the list, which binds the item from the store.
 */
class ImageListAdapter(private val store: Store<AssetEditState>) : RecyclerView.Adapter<ImageListAdapter.ImageItemViewHolder>() {

    private val items: MutableList<ItemId> = ArrayList()

    class ImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val containerView = itemView as AssetItemContainerView
    }

    /** Replaces the list and rebinds every page. */
    fun setItems(list: List<ItemId>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Replaces the list, moving/adding/removing only the pages whose ids changed. */
    fun updateItems(list: List<ItemId>) {
        val result = DiffUtil.calculateDiff(AssetItemDiffCallback(ArrayList(items), list))
        items.clear()
        items.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageItemViewHolder {
        val view = AssetItemContainerView(parent.context, store)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ImageItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageItemViewHolder, position: Int) {
        holder.containerView.bindData(items[position], position)
    }

    override fun onViewRecycled(holder: ImageItemViewHolder) {
        holder.containerView.releaseItemView()
    }

    override fun getItemCount(): Int = items.size
}

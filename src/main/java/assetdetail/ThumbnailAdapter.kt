package assetdetail

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ChangeImageFocusIndexAction
import com.bririlin.scank.feature.assetedit.ItemId
import com.alrivik.feature.selsara.detail.widget.AssetThumbItemContainerView

/**
 * Thumbnail strip under the big pager: one AssetThumbItemContainerView per ItemId; a tap focuses that
 * page (the pager and the strip both follow the store's focusIndex).
 */
class ThumbnailAdapter(private val store: Store<AssetEditState>) : RecyclerView.Adapter<ThumbItemViewHolder>() {

    private val items: MutableList<ItemId> = ArrayList()

    /** Replaces the list, moving/adding/removing only the thumbnails whose ids changed. */
    fun updateItems(list: List<ItemId>) {
        val result = DiffUtil.calculateDiff(AssetItemDiffCallback(ArrayList(items), list))
        items.clear()
        items.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbItemViewHolder {
        val view = AssetThumbItemContainerView(parent.context, store)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ThumbItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ThumbItemViewHolder, position: Int) {
        holder.containerView.bindData(items[position], position)
        holder.containerView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                store.dispatch(ChangeImageFocusIndexAction(index))
            }
        }
    }

    override fun onViewRecycled(holder: ThumbItemViewHolder) {
        holder.containerView.releaseItemView()
    }

    override fun getItemCount(): Int = items.size
}

/*
 * Tells DiffUtil how two ItemId lists differ: items match by equality, and matched items never
 * count as changed, so rows are moved, inserted or removed but never rebound for content.
 */
package assetdetail

import androidx.recyclerview.widget.DiffUtil
import com.bririlin.scank.feature.assetedit.ItemId

class AssetItemDiffCallback(private val oldListData: List<ItemId>, private val newListData: List<ItemId>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldListData.size
    }

    override fun getNewListSize(): Int {
        return newListData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Out-of-range positions give false instead of throwing.
        val oldItem = oldListData.getOrNull(oldItemPosition) ?: return false
        val newItem = newListData.getOrNull(newItemPosition) ?: return false
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // 只比较条目标识，内容一律视为相同
        return true
    }
}

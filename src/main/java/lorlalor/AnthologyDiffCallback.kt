/*
 * Supplies DiffUtil with a comparison of two episode list snapshots. Rows count as the same entry
 * when their type and their item's file model uniqueId match. Their contents count as unchanged
 * when the two objects are equal.
 */
package lorlalor

import androidx.recyclerview.widget.DiffUtil
import com.alrivik.feature.player.panel.video.AnthologyUIInfo

/**
 * 选集列表差分更新
 */
internal class AnthologyDiffCallback(
    private val oldItems: List<AnthologyUIInfo>,
    private val newItems: List<AnthologyUIInfo>,
) : DiffUtil.Callback() {


    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition].let { old ->
        val nit = newItems[newItemPosition]
        // Header and footer rows have no item, so both ids are null and compare equal. For them
        // only the type decides whether two rows match.
        old.type == nit.type && old.item?.fileModel?.uniqueId == nit.item?.fileModel?.uniqueId
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // The default payload is null, so a changed row gets a full rebind rather than a partial
        // update.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}

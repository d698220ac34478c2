package pdftab

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import assetdetail.PdfItemViewHolder
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import com.alrivik.feature.selsara.detail.widget.AssetPdfItemContainerView

/** Pages of the PDF tab: one AssetPdfItemContainerView per ItemId of the asset, full width. */
class PdfTabAdapter(private val store: Store<AssetEditState>) : RecyclerView.Adapter<PdfItemViewHolder>() {

    private val items: MutableList<ItemId> = ArrayList()

    /** Replaces the list and rebinds every page. */
    fun setData(list: List<ItemId>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfItemViewHolder {
        val view = AssetPdfItemContainerView(parent.context, store)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return PdfItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: PdfItemViewHolder, position: Int) {
        holder.containerView.bindData(items[position], position)
    }

    override fun onViewRecycled(holder: PdfItemViewHolder) {
        holder.containerView.releaseItemView()
    }

    override fun getItemCount(): Int = items.size
}

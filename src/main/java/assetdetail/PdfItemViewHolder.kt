/*
 * Holds a row whose view must be an AssetPdfItemContainerView; any other view fails the cast here.
 */
package assetdetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.selsara.detail.widget.AssetPdfItemContainerView

class PdfItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val containerView = itemView as AssetPdfItemContainerView
}

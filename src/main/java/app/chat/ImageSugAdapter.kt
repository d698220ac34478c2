/*
 * Shows image suggestion entries as themed rows in a RecyclerView, each with a text and an arrow
 * icon, and reports taps to an optional UploadListener. Callers set the item list and listener
 * from outside, and a null list counts as empty. The holder sets fixed sizes once, when it is
 * created. Colors, the background and the icon are read from ThemeManager at bind time, so
 * rebinding picks up the current theme.
 */
package app.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.input.upload.UploadListener
import com.alrivik.chat.theme.ThemeManager
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.ViewAlphaUtil

class ImageSugAdapter(private val themeManager: ThemeManager) :
    RecyclerView.Adapter<ImageSugAdapter.SugViewHolder>() {

    var clickListener: UploadListener? = null
    /**
     * Assigning this list does not notify the adapter, so the caller must trigger the refresh.
     */
    var items: List<ImageSugData>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SugViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.chat_upload_image_sug_item, parent, false)
        // The 0.6 alpha is set only here, once per created row, and binding never resets it.
        ViewAlphaUtil.applyAlpha(view, 0.6f)
        val dpToPxInt = DimenUtil.dpToPxInt(8f)
        // The left padding is 10dp and the other sides are 8dp. Binding applies the same values
        // again.
        view.setPadding(DimenUtil.dpToPxInt(10f), dpToPxInt, dpToPxInt, dpToPxInt)
        return SugViewHolder(view)
    }

    override fun onBindViewHolder(holder: SugViewHolder, position: Int) {
        // When the list is null, the row is left unbound.
        val data = items?.get(position) ?: return
        holder.root.setBackgroundDrawable(
            ResourceUtil.createRoundRectDrawable(
                themeManager.themeResources.getColor("ai_write_banner_line_color"),
                DimenUtil.dpToPxInt(1f),
                themeManager.themeResources.getColor("OnPage_Bg_White1"),
                themeManager.themeResources.getColor("OnPage_Bg_White1"),
                DimenUtil.dpToPxInt(8f)
            )
        )

        val dpToPxInt = DimenUtil.dpToPxInt(8f)
        // The padding is applied again after the background, because setting a background can
        // change a view's padding.
        holder.root.setPadding(DimenUtil.dpToPxInt(10f), dpToPxInt, dpToPxInt, dpToPxInt)
        holder.text.text = data.text
        holder.text.setTextColor(themeManager.themeResources.getColor("text_black"))
        holder.arrow.setImageDrawable(ResourceUtil.getDrawable("ai_chat_sug_arrow.png"))

        holder.root.setOnClickListener {
            // The listener gets the position and item captured when this row was last bound.
            clickListener?.onSuggestionClick(position, data)
        }
    }

    override fun onViewRecycled(holder: SugViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * The layout must contain views with ids arrow and text. init makes the arrow a 16dp square
     * and sets a scaled 12 text size.
     */
    class SugViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val root: View = view
        val arrow: ImageView = view.findViewById(R.id.arrow)
        val text: TextView = view.findViewById(R.id.text)

        init {
            arrow.layoutParams.width = DimenUtil.dpToPxInt(16f)
            arrow.layoutParams.height = DimenUtil.dpToPxInt(16f)
            text.textSize = DimenUtil.scaleSize(12f)
        }
    }
}

package app.search.filerec

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import com.alrivik.feature.searchpage.cms.SearchFileRecCmsData.SearchFileRecItem
import com.alrivik.ui.resource.ResourceUtil

/**
 * Chips of the file-based search suggestions strip (SearchFileRecView): one rounded text chip per
 * item, over the list the view owns.
 */
class FileRecAdapter(private val items: List<SearchFileRecItem>) : RecyclerView.Adapter<FileRecAdapter.ChipHolder>() {

    private var onItemClick: ((SearchFileRecItem) -> Unit)? = null

    class ChipHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setOnItemClickListener(listener: (SearchFileRecItem) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder {
        val textView = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setPadding(DimenUtil.dp(12f), DimenUtil.dp(6f), DimenUtil.dp(12f), DimenUtil.dp(6f))
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = DimenUtil.dp(8f)
            }
        }
        return ChipHolder(textView)
    }

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.text
        holder.textView.setTextColor(ResourceUtil.getColor("Text_Black"))
        holder.textView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DimenUtil.dp(14f).toFloat()
            setColor(ResourceUtil.getColor("Button_Grey"))
        }
        holder.textView.setOnClickListener { onItemClick?.invoke(item) }
    }

    override fun getItemCount(): Int = items.size
}

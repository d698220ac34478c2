/*
 * Shows a fixed list of AI model items in a RecyclerView, one row per item with an icon loaded
 * through Glide and a title. The row whose item is selected gets a blue tint and a rounded
 * light-blue background, and the other rows get a black tint on a transparent background. A tap on
 * a row passes that row's item to the listener given to setClickListener. If no listener is set,
 * taps do nothing. The row count follows the size of the list passed in at construction.
 */
package aisearch.modelpicker

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.functions.BooleanCallback
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class AiModelAdapter(private val modelList: List<AiModelItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read again on every tap, so a listener set or cleared after rows are bound still affects
     * later taps.
     */
    private var clickListener: BooleanCallback<in AiModelItem, Unit>? = null

    fun setClickListener(listener: BooleanCallback<in AiModelItem, Unit>?) {
        this.clickListener = listener
    }

    class ModelViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.search_page_ai_model_item, parent, false
        )
        return ModelViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder returns a ModelViewHolder for every viewType.
        val modelHolder = holder as ModelViewHolder
        val model: AiModelItem = modelList.get(position)

        modelHolder.title.setText(model.title)

        // The placeholder drawable is looked up by this resource name and shows until model.icon
        // has loaded.
        val placeResId: String = model.drawableRes
        Glide.with(modelHolder.itemView.context)
            .load(model.icon)
            .placeholder(ResourceUtil.getDrawable(placeResId))
            .into(modelHolder.icon)

        // Both branches set the text color, the tint and the background because recycled rows keep
        // the last item's styling.
        if (model.isSelected) {
            modelHolder.title.setTextColor(ResourceUtil.getColor("Quark_Blue"))
            modelHolder.icon.setColorFilter(ResourceUtil.getColor("Quark_Blue"))
            // The same 8dp radius is used for all four corners.
            val radius: Int = DimenUtil.dpToPx(8f)
            modelHolder.itemView.setBackground(
                ResourceUtil.getRoundRectDrawable(
                    radius, radius, radius,
                    radius,
                    ResourceUtil.getColor("Button_LightBlue")
                )
            )
        } else {
            modelHolder.title.setTextColor(ResourceUtil.getColor("Icon_Black"))
            modelHolder.icon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
            modelHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }

        // The listener is replaced on every bind, so it captures the model at this position and
        // not one from a recycled row.
        modelHolder.itemView.setOnClickListener(View.OnClickListener { v: View ->
            dispatchClick(model, v)
        })
    }

    private fun dispatchClick(item: AiModelItem, v: View) {
        if (clickListener != null) {
            clickListener!!.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }
}

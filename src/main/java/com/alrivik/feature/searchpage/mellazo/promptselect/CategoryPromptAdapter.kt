package com.alrivik.feature.searchpage.mellazo.promptselect

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.searchpage.cms.MellaZoPromptData

/**
 * The list of prompt categories of the prompt panel, one CategoryPromptItemView per category;
 * a click on a prompt of any category goes to the one item listener.
 */
class CategoryPromptAdapter : RecyclerView.Adapter<CategoryPromptAdapter.CategoryHolder>() {

    fun interface OnPromptClickListener {
        fun onPromptClick(prompt: String)
    }

    class CategoryHolder(val itemView2: CategoryPromptItemView) : RecyclerView.ViewHolder(itemView2)

    private val data = ArrayList<MellaZoPromptData>()
    private var itemListener: OnPromptClickListener? = null

    fun setData(list: List<MellaZoPromptData>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun setItemListener(listener: OnPromptClickListener?) {
        itemListener = listener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val view = CategoryPromptItemView(parent.context, needHScroll = true)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return CategoryHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val item = data[position]
        holder.itemView2.setData(item.title, item.dataList)
        holder.itemView2.setItemListener(itemListener)
    }

    override fun getItemCount(): Int = data.size
}

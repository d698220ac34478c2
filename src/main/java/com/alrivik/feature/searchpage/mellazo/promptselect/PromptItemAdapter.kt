package com.alrivik.feature.searchpage.mellazo.promptselect

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

/**
 * The prompt words of one category, each a rounded chip. A click passes the word to the listener
 * while the chips are clickable; the preview panel turns that off with setClickable2(false).
 */
class PromptItemAdapter : RecyclerView.Adapter<PromptItemAdapter.PromptHolder>() {

    class PromptHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val prompts = ArrayList<String>()
    private var clickable = true
    private var listener: CategoryPromptAdapter.OnPromptClickListener? = null

    fun setData(list: List<String>?) {
        prompts.clear()
        list?.let { prompts.addAll(it) }
        notifyDataSetChanged()
    }

    fun setClickable2(clickable: Boolean) {
        this.clickable = clickable
        notifyDataSetChanged()
    }

    fun setItemListener(listener: CategoryPromptAdapter.OnPromptClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromptHolder {
        val textView = TextView(parent.context)
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, DimenUtil.dpInt(4), DimenUtil.dpInt(8), DimenUtil.dpInt(4))
        textView.layoutParams = lp
        textView.setPadding(DimenUtil.dpInt(12), DimenUtil.dpInt(6), DimenUtil.dpInt(12), DimenUtil.dpInt(6))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        textView.setTextColor(ResourceUtil.getColor("Text_Black", 1f))
        val r = DimenUtil.dpInt(8)
        textView.background = ResourceUtil.getRoundRectDrawable(r, r, r, r, ResourceUtil.getColor("OnPage_Bg_Grey1", 1f))
        return PromptHolder(textView)
    }

    override fun onBindViewHolder(holder: PromptHolder, position: Int) {
        val prompt = prompts[position]
        holder.textView.text = prompt
        if (clickable) {
            holder.textView.setOnClickListener { listener?.onPromptClick(prompt) }
        } else {
            holder.textView.setOnClickListener(null)
            holder.textView.isClickable = false
        }
    }

    override fun getItemCount(): Int = prompts.size
}

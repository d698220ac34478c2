/*
 * Binds sample items to cards with a square image and a quoted query, sizing each card from the
 * screen width at bind time. The adapter keeps the list reference it is given, so the owner must
 * call the notify methods after changing that list. Each bind clears the image, starts a Glide
 * center-crop load into the rounded container and attaches a click handler that passes the item to
 * the listener set through setOnItemClickListener.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig.SampleItem
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.rounded.RoundedImageLayout
import app.sysinfo.DimenUtil

class SampleImageAdapter(
    private val samples: List<SampleItem>
) : RecyclerView.Adapter<SampleImageAdapter.SampleViewHolder>() {

    private var onItemClickListener: ((SampleItem) -> Unit)? = null

    fun setOnItemClickListener(listener: ((SampleItem) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SampleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.search_page_image_sample_item, parent, false)
        return SampleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SampleViewHolder, position: Int) {
        val sampleItem = samples[position]
        // Wraps the query in curly quotes, for example cat is shown as “cat”.
        val queryText = "“${sampleItem.query}”"
        holder.queryText.setTextColor(Color.parseColor("#FF222222"))
        holder.queryText.text = queryText
        // 计算图片大小
        val screenWidth = DimenUtil.getScreenWidth()
        val gap = ResourceUtil.gap
        // Half of the screen width left after subtracting 29dp. For example, a 1080px screen where
        // 29dp is 87px gives (1080 - 87) / 2 = 496px per card.
        val imageSize = (screenWidth - DimenUtil.dpToPxI(29f)) / 2
        // 设置item宽度
        val layoutParams = holder.itemView.layoutParams ?: ViewGroup.LayoutParams(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = imageSize
        holder.itemView.layoutParams = layoutParams
        // 设置根布局最大宽度
        holder.rootLayout.setMaxWidth(imageSize)
        // 设置image容器宽高
        val imageLayoutParams = holder.imageLayout.layoutParams ?: ViewGroup.LayoutParams(imageSize, imageSize)
        imageLayoutParams.width = imageSize
        imageLayoutParams.height = imageSize
        holder.imageLayout.layoutParams = imageLayoutParams
        // 设置图片圆角
        val radius = DimenUtil.dpToPxI(8f)
        holder.imageLayout.setCornerRadius(radius, radius, 0, 0)
        // Cleared before loading so that a recycled holder does not keep showing the previous
        // item's picture while Glide loads.
        holder.imageLayout.setImageDrawable(null)
        // 加载图片
        Glide.with(holder.itemView.context)
            .load(sampleItem.image)
            .apply(RequestOptions.centerCropTransform())
            .transform(CenterCrop())
            .into(holder.imageLayout.imageView)
        // 设置文本区域图标
        holder.goIcon.setImageDrawable(ResourceUtil.getDrawable("image_picker_ic_sample_go.png"))
        // 设置item背景
        holder.itemView.background = ResourceUtil.getRoundedBackground(radius, radius, radius, radius, -1)
        // 设置点击事件
        holder.itemView.setOnClickListener { handleItemClick(sampleItem, it) }
    }

    override fun getItemCount(): Int = samples.size

    /**
     * The clicked view is not used. With no listener set, the click does nothing.
     */
    private fun handleItemClick(item: SampleItem, view: View) {
        onItemClickListener?.invoke(item)
    }

    /**
     * Looks up the four child views once per inflated item, so these ids must exist in
     * search_page_image_sample_item.
     */
    class SampleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.cl_root)
        val imageLayout: RoundedImageLayout = itemView.findViewById(R.id.iv_image)
        val queryText: TextView = itemView.findViewById(R.id.tv_query)
        val goIcon: ImageView = itemView.findViewById(R.id.iv_go)
    }
}

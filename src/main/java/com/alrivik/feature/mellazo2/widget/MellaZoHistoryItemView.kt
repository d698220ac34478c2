package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alrivik.feature.mellazo2.bean.MellaZoHistoryData
import com.alrivik.feature.mellazo2.tools.func.DimenUtil

/**
 * One row of the history list: the prompt of the record, its images in a row, and a delete button.
 */
class MellaZoHistoryItemView(context: Context) : LinearLayout(context) {

    private val queryView = TextView(context)
    private val imgContainer = MellaZoHistoryImgContainer(context)
    val deleteBtn = ImageView(context)

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(queryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(imgContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(deleteBtn, LayoutParams(DimenUtil.dp2px(20), DimenUtil.dp2px(20)))
    }

    fun bind(data: MellaZoHistoryData?) {
        queryView.text = data?.query ?: ""
        imgContainer.removeAllViews()
        data?.images?.forEach { image ->
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            imgContainer.addView(imageView, LayoutParams(0, DimenUtil.dp2px(80), 1f))
            Glide.with(context).load(image?.thumbnail_url ?: image?.url).into(imageView)
        }
    }
}

/*
 * Shows rounded square thumbnails in a RecyclerView and opens a full-screen PhotoViewer when one
 * is tapped. setData fills two parallel lists: urls drives the item count and the thumbnails,
 * while previewUrls is what the viewer pages through, matched by position. Each bound ImageView is
 * sized by itemStyle and loaded by Glide with white rounded placeholders. Each is also wired to
 * onItemClick, which first tells the optional ImageClickListener and then opens the viewer.
 */
package gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import chat.linkmovement.ImageClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.seltarel.photoviewer.PhotoViewer
import ui.format.ShapeDrawables

/**
 * 图片列表 adapter，点击图片打开大图浏览
 */
class PhotoGalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val urls: ArrayList<String> = ArrayList()
    /**
     * Handed to PhotoViewer as a whole, and the tapped position indexes it too, so it is expected
     * to line up with urls.
     */
    private val previewUrls: ArrayList<String> = ArrayList()
    private var context: Context? = null
    private var listener: ImageClickListener? = null
    /**
     * 1 selects 77-unit thumbnails via PxConverter; any other value gives 40.
     */
    private var itemStyle = 1

    class PhotoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView?
            get() = if (view is ImageView) view else null
    }

    /**
     * Copies the lists rather than keeping the caller's, treats null as empty, and redraws
     * everything.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        urls: List<String>?,
        previewUrls: List<String>?,
        itemStyle: Int
    ) {
        this.urls.clear()
        this.urls.addAll(urls ?: emptyList())
        this.previewUrls.clear()
        this.previewUrls.addAll(previewUrls ?: emptyList())
        this.itemStyle = itemStyle
        notifyDataSetChanged()
    }

    fun setListener(listener: ImageClickListener) {
        this.listener = listener
    }

    /**
     * The key is not used; every call redraws all items.
     */
    fun refresh(key: Int) {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Kept from the first parent; onBindViewHolder loads through it and skips the Glide load
        // while it is still null.
        if (context == null) {
            context = parent.context
        }
        val imageSize = if (itemStyle == 1) PxConverter.toPixels(77) else PxConverter.toPixels(40)
        return PhotoViewHolder(
            AppCompatImageView(parent.context)
        )
    }

    private fun onItemClick(vh: PhotoViewHolder, position: Int) {
        listener?.onImageClick(position, urls[position])
        PhotoViewer.setUrls(previewUrls)
        PhotoViewer.setPosition(position)
        // The cast assumes the item view's parent is a RecyclerView, which holds while the item is
        // attached.
        PhotoViewer.setRecyclerView(vh.view.parent as RecyclerView)
        PhotoViewer.create(GlideImageLoader())
            .open()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as PhotoViewHolder)
        val imageView = viewHolder.imageView
        // Binding is skipped entirely when urls is empty.
        if (imageView != null && urls.isNotEmpty()) {
            // 样式 1 使用较大的尺寸
            val imageSize = if (itemStyle == 1) PxConverter.toPixels(77) else PxConverter.toPixels(40)
            imageView.layoutParams = RecyclerView.LayoutParams(imageSize, imageSize)
            context?.let {
                Glide.with(it)
                    .load(urls[position])
                    .placeholder(
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = ShapeDrawables.dpToPx(8f).toFloat()
                            setColor(Color.WHITE)
                        }
                    ).error(
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = ShapeDrawables.dpToPx(8f).toFloat()
                            setColor(Color.WHITE)
                        }
                    )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .override(imageSize, imageSize)
                    .transform(RoundedFitCropTransformation())
                    .into(imageView)
            }
            // The lambda keeps the bind-time position, so a click reports the index the item had
            // when it was last bound.
            imageView.setOnClickListener {
                onItemClick(viewHolder, position)
            }
        }
    }

}

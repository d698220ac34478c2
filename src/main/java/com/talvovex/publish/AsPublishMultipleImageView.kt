/*
 * Shows a horizontal row of picked images and lets the user delete them or open one in the media
 * viewer. setImages copies the URL list, updates itemSize and rebuilds one
 * AsPublishMultipleImageItem per URL. Each item loads its image through Glide, sending a cookie
 * for network URLs. An item's delete button runs removeImage, which drops the URL, reports it
 * through onDataDel and updates itemSize. itemSize then fires onSizeChange only when the count
 * really changes.
 */
package com.talvovex.publish

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cms.CmsUtil
import com.talvovex.mediaviewer.PlayerErrorInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talvovex.publish.utils.ImageUrlUtils
import com.uc.widget.round.RoundCornerImageView
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.network.URLUtil
import app.sysinfo.DimenUtil
import message.EventDispatcher
import message.MessageIds
import kotlin.properties.Delegates

/**
 * 展示多图预览
 */
class AsPublishMultipleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Count of images held; the observer skips equal values, so setting the same size twice calls
     * onSizeChange once.
     */
    var itemSize: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            onSizeChange(newValue)
        }
    }
    var onSizeChange: (Int) -> Unit = PublishIntNoopCallback()
    private val imageContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
    var onDataDel: (String) -> Unit = PublishStringNoopCallback()

    private var images: MutableList<String> = mutableListOf()

    init {
        addView(imageContainer)
    }

    /**
     * Removes the first matching URL only, and calls onDataDel before itemSize changes, so that
     * callback still sees the old count.
     */
    private fun removeImage(imageUrl: String) {
        images.remove(imageUrl)
        onDataDel.invoke(imageUrl)
        itemSize = images.size
    }

    /**
     * toMutableList makes a copy, so later removals never change the caller's list. itemSize is
     * set before the views are rebuilt, so onSizeChange runs while the old items are still shown.
     */
    fun setImages(newImages: List<String>) {
        images = newImages.toMutableList()
        itemSize = newImages.size
        imageContainer.removeAllViews()
        images.forEachIndexed { _, imageUrl ->
            val index = images.indexOf(imageUrl)
            AsPublishMultipleImageItem(context).apply {
                bind(imageUrl, index) {
                    removeImage(imageUrl)
                }
            }.let {
                imageContainer.addView(it)
            }
        }
    }

    /**
     * One 100dp rounded tile with a delete button in its top-end corner. A tap on the tile sends
     * OPEN_MEDIA_VIEWER with the URL held in errorMessage.
     */
    class AsPublishMultipleImageItem @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : RoundedFrameLayout(context, attrs, defStyleAttr) {

        private val deleteButton = ImageDeleteButton(context)
        private val imageView = RoundCornerImageView(context)
        /**
         * Used as the media viewer payload and to skip a reload when bind gets the same URL again.
         */
        private var imageUrl: String = ""

        init {
            imageView.apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The 12dp radius matches the RoundedCorners transform used in bind.
                setCornerRadius(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f))
            }.also { addView(it) }
            deleteButton.apply {
                visibility = View.VISIBLE
                layoutParams = LayoutParams(24.dpInt(), 24.dpInt()).apply {
                    gravity = Gravity.TOP or Gravity.END
                }
                // Parameter order is topLeft, topRight, bottomLeft, bottomRight, so only the
                // top-right (12dp) and bottom-left (6dp) corners are rounded.
                setCornerRadii(0, 12.dpInt(), 6.dpInt(), 0)
            }.also { addView(it) }
            setOnClickListener {
                PublishStatReporter.reportLargeImageClick()
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_MEDIA_VIEWER, 0, 0, PlayerErrorInfo().apply {
                    errorCode = 1
                    errorMessage = imageUrl
                })
            }
        }

        fun bind(url: String?, position: Int, onDel: () -> Unit) {
            // A null or empty URL returns before layout params are set, so the item keeps no size
            // from this call.
            if (url.isNullOrEmpty()) {
                return
            }
            // The size and 8dp end margin are applied on every bind, even when the URL check below
            // stops a reload.
            LinearLayout.LayoutParams(100.dpInt(), 100.dpInt()).apply {
                marginEnd = 8.dpInt()
            }.also {
                layoutParams = it
            }

            if (imageUrl == url) {
                return
            }
            imageUrl = url

            // When the remote switch is off, the original URL is loaded without resizing.
            val imageUrlStr =
                if (CmsUtil.getInt("asstudio_publish_load_resize", 1) == 1) {
                    ImageUrlUtils.resizeImageUrl(imageUrl)
                } else {
                    imageUrl
                }
            // Only network URLs are wrapped in a GlideUrl that carries the cloud-drive Cookie
            // header. Other strings, such as local paths, fall back to a plain string load through
            // the elvis operator below.
            val glideUrl = if (!TextUtils.isEmpty(imageUrlStr)) {
                if (URLUtil.isNetworkUrl(imageUrlStr)) {
                    GlideUrl(imageUrlStr, LazyHeaders.Builder().run {
                        addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0))
                        build()
                    })
                } else {
                    null
                }
            } else {
                null
            }
            // ALL caches both the source data and the transformed bitmap on disk.
            Glide.with(context).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(glideUrl ?: imageUrlStr).transform(RoundedCorners(DimenUtil.dpToPx(12f)))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        var imageWidth = DimenUtil.dpToPx(100f)
                        var imageHeight = DimenUtil.dpToPx(100f)
                        if (resource.width > resource.height) {
                            val temp = imageWidth
                            imageWidth = imageHeight
                            imageHeight = temp
                        }
                        // Changing the existing params in place does not start a layout pass, so
                        // requestLayout is called before the bitmap is set.
                        layoutParams?.width = imageWidth
                        layoutParams?.height = imageHeight
                        requestLayout()
                        imageView.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })

            // The listener gets both the delete callback and this tile.
            deleteButton.setOnClickListener(RemoveViewOnClickListener(onDel, this))
        }
    }
}

/*
 * Binds the shared parts of a comment row: reply text with a tappable parent-user name, comment
 * images sized by their aspect ratio, circular avatars, and the like icon and count. Subclasses
 * call these helpers from bind and bindWithPayloads and report taps through Callback2. Image
 * loading keeps each view's current URL in a shared map, so a late Glide result for a recycled
 * view is dropped. bindAvatar sets that map entry, loadSizedImage checks it, and the measuring
 * target removes it when cleared. Colours, sizes, ratio limits, keywords and default texts come
 * from values in the companion object that are built on first use.
 */
package app.card2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import aistudio.comment.ui.CommentDataWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.context2.AppContextHolder
import image.ImageLoader
import formatutil.FloatFormatUtil
import commentdata.CommentData as NetCommentData
import java.util.WeakHashMap

abstract class BaseCommentViewHolder(itemView: View, val callback: Callback2?) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Returns the first entry of replyKeywords, in that list's order, that appears in tags. Null
     * or empty tags and no match all give null.
     */
    fun findReplyKeyword(tags: List<String>?): String? {
        if (tags == null || tags.isEmpty()) {
            return null
        }
        return replyKeywords.value.firstOrNull { tags.contains(it) }
    }

    fun bindReplyText(
        textView: TextView,
        parentUid: String?,
        parentUserName: String?,
        content: String?,
        placeholder: String?
    ) {
        // A lone object replacement character, or null, counts as no content.
        val normalizedContent = if (content == "\uFFFC" || content == null) "" else content
        val replyText: CharSequence = normalizedContent

        // Hides the view when the text is blank or equals the placeholder, and clears the text so
        // a recycled row shows no stale reply.
        val indicatePlaceholder = normalizedContent.isBlank() || normalizedContent == placeholder
        if (indicatePlaceholder) {
            textView.visibility = View.GONE
            textView.text = ""
            return
        }

        textView.visibility = View.VISIBLE
        // Without a parent name the content is shown as plain text, with no prefix and no link.
        if (parentUserName.isNullOrBlank() || normalizedContent.isEmpty()) {
            textView.text = replyText
            return
        }

        // The spans below use fixed offsets rather than the prefix's length: characters 0 to 2 get
        // the text colour and the link starts at 3.
        val prefix = itemView.context.getString(R.string.ai_studio_detail_ugc_comment_reply)
        val fullText = "$prefix $parentUserName $replyText"
        val spannable = SpannableStringBuilder(fullText)
        spannable.setSpan(
            ForegroundColorSpan(textColor.value),
            0,
            2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val nameLinkStart = 3
        // For a name "Ann" the link covers characters 3 to 6, and the remaining colour span starts
        // at 6.
        val nameLinkEnd = nameLinkStart + parentUserName.length
        spannable.setSpan(
            CommentLinkSpan(this, parentUid),
            nameLinkStart,
            nameLinkEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Colors from the end of the name up to and including the last character of the
        // text.
        spannable.setSpan(
            ForegroundColorSpan(textColor.value),
            nameLinkEnd,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannable
    }

    fun bindAvatar(imageView: ImageView, imageUrl: String, width: Int?, height: Int?) {
        // Drops the old URL entry and any pending request first, so a result meant for the
        // previous binding can no longer match this view.
        imageUrlTags.remove(imageView)
        Glide.with(imageView).clear(imageView)
        imageView.setImageDrawable(null)
        // This entry is the view's current URL; loadSizedImage compares against it before loading.
        imageUrlTags[imageView] = imageUrl
        val context = AppContextHolder.getContext()
        if (width != null && width > 0 && height != null && height > 0) {
            // With both dimensions positive the size is computed straight away; otherwise the
            // bitmap is fetched once just to read its width and height.
            loadSizedImage(context!!, imageView, imageUrl, width, height)
        } else {
            Glide.with(context).clear(imageView)
            // Without known dimensions, load the bitmap first to measure it
            Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        loadSizedImage(
                            context!!,
                            imageView,
                            imageUrl,
                            resource.width,
                            resource.height
                        )
                    }

                    // Removing the entry here makes any later loadSizedImage call for this view
                    // return early.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        imageUrlTags.remove(imageView)
                    }
                })
        }
    }

    /**
     * Sets the view's layout size from the clamped aspect ratio, then loads the URL at that size.
     * It does nothing if the view now holds another URL or if either dimension is not positive.
     */
    private fun loadSizedImage(
        context: Context,
        imageView: ImageView,
        url: String,
        width: Int,
        height: Int
    ) {
        if (imageUrlTags[imageView] != url) {
            return
        }
        if (width <= 0 || height <= 0) {
            return
        }
        // The ratio is clamped into the range from minRatio to maxRatio before sizing.
        var ratio = width.toDouble() / height
        if (ratio > maxRatio.value) {
            ratio = maxRatio.value
        } else if (ratio < minRatio.value) {
            ratio = minRatio.value
        }
        val params = imageView.layoutParams
        // Wide images take the full imageSizePx() width and tall ones the full height. For
        // example, with a size of 300, a clamped ratio of 1.25 gives 300 by 240, and 0.75 gives
        // 225 by 300.
        if (ratio > 1) {
            params.width = imageSizePx()
            params.height = (params.width / ratio).toInt()
        } else if (ratio == 1.0) {
            params.width = imageSizePx()
            params.height = imageSizePx()
        } else {
            params.height = imageSizePx()
            params.width = (params.height * ratio).toInt()
        }
        // Cleared again because the measuring request and this sized request target the same view.
        Glide.with(context).clear(imageView)
        Glide.with(context)
            .load(url)
            .override(params.width, params.height)
            .into(imageView)
    }

    /**
     * Loads a circle-cropped avatar, showing the shared placeholder drawable while loading and on
     * error.
     */
    fun loadCircleAvatar(imageView: ImageView, url: String?) {
        Glide.with(AppContextHolder.getContext())
            .load(url)
            .circleCrop()
            .error(placeholderDrawable.value)
            .placeholder(placeholderDrawable.value)
            .into(imageView)
    }

    /**
     * The liked state loads the liked asset and clears the filter, so a recycled view that was
     * unliked loses its tint. The unliked state sets the unliked drawable with the
     * constant_white50 colour filter.
     */
    fun bindLikeIcon(likeIV: ImageView, alreadyLike: Boolean) {
        if (alreadyLike) {
            ImageLoader.loadImage(
                itemView.context,
                "as_detail_ugc_comment_like_new.png",
                likeIV,
                false
            )
            likeIV.clearColorFilter()
        } else {
            likeIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_unlike.png"))
            likeIV.setColorFilter(ResourceUtil.getColor(R.color.constant_white50))
        }
    }

    /**
     * Null and counts below 1 fall back to defaultLikeText, and counts below 10000 show the number
     * itself. Larger counts are shown in units of 10000 with the 万 suffix: 12345 becomes 12.345,
     * which is passed to FloatFormatUtil.round and then divided by 10.
     */
    fun bindLikeCount(likeTV: TextView, count: Long?) {
        val text = if (count != null) {
            val value = count.toDouble()
            if (value < 1.0) {
                ""
            } else if (value < 10000.0) {
                count.toString()
            } else {
                "${FloatFormatUtil.round(value / 10000.0 * 10) / 10.0}万"
            }
        } else null
        likeTV.text = if (text.isNullOrBlank()) defaultLikeText.value else text
    }

    abstract fun bind(commentDataWrapper: CommentDataWrapper, position: Int)

    abstract fun bindWithPayloads(
        commentDataWrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any>
    )

    companion object {
        // Shared by all holders and keyed weakly by view, so entries for views that are no longer
        // referenced can be collected.
        private val imageUrlTags = WeakHashMap<ImageView, String>()
        // Each value is built by its provider on first access and reused afterwards.
        private val imageSize: Lazy<Int> = lazy(Dp116Provider())
        private val maxRatio: Lazy<Double> = lazy(FourThirdsRatioProvider())
        private val minRatio: Lazy<Double> = lazy(TwoThirdsRatioProvider())
        internal val cardRadius: Lazy<Int> = lazy(Dp8Provider())
        internal val backgroundColor: Lazy<Int> = lazy(Dp34Provider())
        internal val cornerRadius: Lazy<Int> = lazy(TranslucentWhiteColorProvider())
        private val textColor: Lazy<Int> = lazy(WhiteAlpha50ColorProvider())
        internal val placeholderColor: Lazy<Int> = lazy(WhiteConstantColorProvider())
        private val replyKeywords: Lazy<List<String>> = lazy(CommentTagsProvider())
        private val defaultLikeText: Lazy<String> = lazy(CommentLikeTextProvider())
        private val placeholderDrawable: Lazy<Drawable> = lazy(PlaceholderDrawableProvider())

        fun cornerRadiusPx(): Int {
            return cornerRadius.value
        }

        fun imageSizePx(): Int {
            return imageSize.value
        }
    }

    /**
     * Implemented by the list's owner; holders forward taps on their views here together with the
     * bound comment.
     */
    interface Callback2 {
        fun onCommentRetry(commentData: NetCommentData)

        fun onItemClick(commentData: NetCommentData)

        fun onLikeClick(commentData: NetCommentData)

        fun onKeywordClick(keyword: String)

        fun onUserNameClick(commentData: NetCommentData)

        fun onAvatarClick(commentData: NetCommentData)

        fun onImageClick(commentData: NetCommentData, imageView: ImageView)

        fun onCommentPositionClick(commentData: CommentDataWrapper, position: Int)

        fun onItemRebound(commentData: CommentDataWrapper, position: Int)

        fun onCommentLongClick(commentData: NetCommentData)
    }
}

/*
 * Row holder for one comment: it looks up its child views once, wires every tap and long press in
 * init, and fills the views in bind using the helpers of BaseCommentViewHolder. The bound wrapper
 * is kept in callback2 and read by each listener at tap time. Taps before the first bind are
 * therefore ignored, and taps after a rebind report the current comment. bindWithPayloads updates
 * only the like icon and count, taken from Bundle payloads.
 */
package app.card2

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import aistudio.comment.ui.CommentDataWrapper
import aistudio.comment.ui.NonLinkClickMovementMethod
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.util.RelativeTimeFormatter
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.ui.resource.ResourceUtil
import click.SafeClickListener

class CommentViewHolder constructor(itemView: View, callback: BaseCommentViewHolder.Callback2) :
    BaseCommentViewHolder(itemView, callback) {

    /**
     * Set at the start of bind and bindWithPayloads; null until the first bind.
     */
    private var callback2: CommentDataWrapper? = null

    private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
    private val userNameView: TextView = itemView.findViewById(R.id.tv_user_name)
    private val tagLayout: FrameLayout = itemView.findViewById(R.id.fl_tag)
    private val tagView: TextView = itemView.findViewById(R.id.tv_tag)
    private val commentContentView: TextView = itemView.findViewById(R.id.tv_comment_content)
    private val dateView: TextView = itemView.findViewById(R.id.tv_date)
    private val ipView: TextView = itemView.findViewById(R.id.tv_ip)
    private val replyView: TextView = itemView.findViewById(R.id.tv_reply)
    private val imageContainer: RoundedFrameLayout = itemView.findViewById(R.id.rl_image)
    private val imageView: ImageView = itemView.findViewById(R.id.iv_image)
    private val likeLayout: RelativeLayout = itemView.findViewById(R.id.rl_like)
    private val likeIcon: ImageView = itemView.findViewById(R.id.iv_like)
    private val likeCountView: TextView = itemView.findViewById(R.id.tv_like)

    init {
        // The tag chip and the image container get rounded backgrounds from the companion's shared
        // values, once per holder.
        tagLayout.background = ResourceUtil.createRoundedDrawable(
            backgroundColor.value,
            backgroundColor.value,
            backgroundColor.value,
            backgroundColor.value,
            cornerRadius.value
        )
        imageContainer.setRadius(cardRadius.value)
        imageContainer.background = ResourceUtil.createRoundedDrawable(
            cardRadius.value,
            cardRadius.value,
            cardRadius.value,
            cardRadius.value,
            cornerRadius.value
        )
        // Each listener resolves the comment when tapped, and the ?: return skips the callback
        // while nothing is bound.
        avatarView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                callback.onAvatarClick(callback2?.commentData ?: return)
            }
        })
        userNameView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                callback.onUserNameClick(callback2?.commentData ?: return)
            }
        })
        // The content text's movement method reports clicks as item clicks through onLinkClick.
        commentContentView.movementMethod =
            NonLinkClickMovementMethod { onLinkClick(this, callback) }
        // Long presses on the content text, the image container and the image all report
        // onCommentLongClick and consume the press even when nothing is bound.
        commentContentView.setOnLongClickListener(View.OnLongClickListener {
            onTagLongClick(this, callback, it)
        })
        imageContainer.setOnLongClickListener{ onImageContainerLongClick(this, callback, it) }
        imageView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                callback.onImageClick(callback2?.commentData ?: return, imageView)
            }
        })
        imageView.setOnLongClickListener(View.OnLongClickListener {
            onAvatarLongClick(this, callback, it)
        })
        likeLayout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                callback.onLikeClick(callback2?.commentData ?: return)
            }
        })
        itemView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                callback.onItemClick(callback2?.commentData ?: return)
            }
        })
        // A long press on the whole row goes through onLikeLongClick.
        itemView.setOnLongClickListener(View.OnLongClickListener {
            onLikeLongClick(this, callback, it)
        })
    }

    override fun bind(commentDataWrapper: CommentDataWrapper, position: Int) {
        callback2 = commentDataWrapper
        val comment = commentDataWrapper.commentData
        // Avatar, name and tag are refreshed on every bind because the holder is reused for other
        // comments.
        loadCircleAvatar(avatarView, comment.avatarUrl)
        userNameView.text = comment.userName.orEmpty()
        val keyword = findReplyKeyword(null)
        if (keyword.isNullOrBlank()) {
            tagLayout.visibility = View.GONE
            tagView.text = ""
        } else {
            tagLayout.visibility = View.VISIBLE
            tagView.text = keyword
        }
        val extra = comment.extra
        // An empty placeholder is passed, so only blank content hides the reply view.
        bindReplyText(
            commentContentView,
            extra?.parentUid,
            extra?.parentUname,
            comment.content,
            ""
        )
        // A missing creation time is passed to the formatter as -1.
        dateView.text = RelativeTimeFormatter.formatRelativeTime(comment.createTime ?: -1L)
        val location = extra?.location
        // A blank or missing location shows a fixed fallback text.
        ipView.text = if (location.isNullOrBlank()) "未知" else location
        // Only the first image is shown. Its width and height, when present and positive, let
        // bindAvatar size the view without fetching the bitmap first.
        val image = extra?.imagesV2?.firstOrNull()
        val imageUrl = image?.url
        if (imageUrl.isNullOrBlank()) {
            imageContainer.visibility = View.GONE
            // Clears the drawable so a recycled row does not show a previous image.
            imageView.setImageDrawable(null)
        } else {
            imageContainer.visibility = View.VISIBLE
            bindAvatar(imageView, imageUrl, image?.width, image?.height)
        }

        // Only the string "1" counts as liked.
        bindLikeIcon(likeIcon, comment.alreadyLike == "1")
        bindLikeCount(likeCountView, comment.likeCount)
    }

    override fun bindWithPayloads(
        commentDataWrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any>
    ) {
        // The wrapper is stored before the empty check, so listeners use the new data even when
        // nothing is redrawn.
        callback2 = commentDataWrapper
        if (payloads.isEmpty()) {
            return
        }
        // Bundles are merged in arrival order, so a later payload overrides an earlier one with
        // the same key, and other payload types are ignored. For example, like=5 followed by
        // like=6 shows 6.
        val combinedPayload = Bundle()
        for (payload in payloads) {
            if (payload is Bundle) {
                combinedPayload.putAll(payload)
            }
        }

        // A blank or absent alreadyLike leaves the icon unchanged.
        val liked = combinedPayload.getString("alreadyLike")
        if (!liked.isNullOrBlank()) {
            bindLikeIcon(likeIcon, liked == "1")
        }
        // -1 marks a missing like count. Any other value, including 0, is rebound, and 0 then
        // shows the default text.
        val likeCount = combinedPayload.getLong("like", -1L)
        if (likeCount != -1L) {
            bindLikeCount(likeCountView, likeCount)
        }
    }

    /**
     * Each long-press handler takes the holder and callback explicitly and reads the comment from
     * that holder.
     */
    fun onTagLongClick(
        tagItemView: CommentViewHolder,
        callback: Callback2,
        v: View?
    ): Boolean {
        callback.onCommentLongClick(tagItemView.callback2?.commentData ?: return true)
        return true
    }

    fun onAvatarLongClick(
        commentViewHolder: CommentViewHolder,
        callback: Callback2,
        v: View?
    ): Boolean {
        callback.onCommentLongClick(commentViewHolder.callback2?.commentData ?: return true)
        return true
    }

    // 长按image容器的回调
    fun onImageContainerLongClick(
        commentViewHolder: CommentViewHolder,
        callback: Callback2,
        v: View?
    ): Boolean {
        callback.onCommentLongClick(commentViewHolder.callback2?.commentData ?: return true)
        return true
    }

    fun onLikeLongClick(
        commentViewHolder: CommentViewHolder,
        callback: Callback2,
        v: View?
    ): Boolean {
        // Returns true once a comment is bound, consuming the long press so no click follows it;
        // returns false before the first bind.
        callback.onCommentLongClick(commentViewHolder.callback2?.commentData ?: return false)
        return true
    }

    fun onLinkClick(
        commentViewHolder: CommentViewHolder,
        callback: Callback2
    ) {
        // A click reported by the content's movement method triggers the same item click as
        // tapping the row, and does nothing before a bind.
        callback.onItemClick(commentViewHolder.callback2?.commentData ?: return)
    }
}

/*
 * Binds one comment row: avatar, name, optional reply tag, content text, relative date, location,
 * an optional media card for a video poster or first image, and like state. The constructor looks
 * up the views once, styles the tag and card, and routes every click and long click to the
 * callback through the stored wrapper. bind does a full refresh through bindComment, while
 * bindWithPayloads only updates the like icon and count from Bundle payloads.
 */
package app.card2

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.uc.widget.round.RoundedFrameLayout
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.util.RelativeTimeFormatter
import com.alrivik.ui.resource.ResourceUtil
import click.SafeClickListener
import aistudio.comment.ui.CommentDataWrapper
import aistudio.comment.ui.NonLinkClickMovementMethod

class CommentViewHolder2(
    itemView: View,
    callback: BaseCommentViewHolder.Callback2
) : BaseCommentViewHolder(itemView, callback) {

    private lateinit var avatarView: ImageView
    private lateinit var userNameView: TextView
    private lateinit var tagContainer: FrameLayout
    private lateinit var tagView: TextView
    private lateinit var contentView: TextView
    private lateinit var dateView: TextView
    private lateinit var ipView: TextView
    private lateinit var imageView: ImageView
    private lateinit var playIconView: ImageView
    private lateinit var workDetailLayout: RoundedFrameLayout
    private lateinit var likeLayout: RelativeLayout
    private lateinit var likeIconView: ImageView
    private lateinit var likeCountView: TextView
    /**
     * Wrapper from the latest bind. Listeners read it at tap time, so a recycled holder reports
     * its current item, and taps before the first bind do nothing.
     */
    private var commentData: CommentDataWrapper? = null

    init {
        avatarView = itemView.findViewById(R.id.iv_avatar)
        userNameView = itemView.findViewById(R.id.tv_user_name)
        tagContainer = itemView.findViewById(R.id.fl_tag)
        tagView = itemView.findViewById(R.id.tv_tag)
        contentView = itemView.findViewById(R.id.tv_comment_content)
        dateView = itemView.findViewById(R.id.tv_date)
        ipView = itemView.findViewById(R.id.tv_ip)
        val replyView = itemView.findViewById<TextView>(R.id.tv_reply)
        imageView = itemView.findViewById(R.id.iv_image)
        playIconView = itemView.findViewById(R.id.iv_play_icon)
        workDetailLayout = itemView.findViewById(R.id.rl_work_detail)
        likeLayout = itemView.findViewById(R.id.rl_like)
        likeIconView = itemView.findViewById(R.id.iv_like)
        likeCountView = itemView.findViewById(R.id.tv_like)

        // The play icon starts hidden and is shown only by the video branch of bindComment.
        playIconView.setVisibility(View.GONE)
        playIconView.setImageDrawable(ResourceUtil.getDrawable("as_home_idea_play_btn.png"))
        tagContainer.setBackground(
            ResourceUtil.createRoundRectDrawable(
                backgroundColor.value.toInt(),
                backgroundColor.value.toInt(),
                backgroundColor.value.toInt(),
                backgroundColor.value.toInt(),
                cornerRadius.value.toInt()
            )
        )
        workDetailLayout.setRadius(cardRadius.value.toInt())
        workDetailLayout.setBackground(
            ResourceUtil.createRoundRectDrawable(
                cardRadius.value.toInt(),
                cardRadius.value.toInt(),
                cardRadius.value.toInt(),
                cardRadius.value.toInt(),
                cornerRadius.value.toInt()
            )
        )

        avatarView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                commentData?.let { wrapper -> callback.onAvatarClick(wrapper.commentData) }
            }
        })
        userNameView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                commentData?.let { wrapper -> callback.onUserNameClick(wrapper.commentData) }
            }
        })
        // Taps on the comment text go through this movement method, and its lambda forwards them
        // as an item click, so the text behaves like the rest of the row.
        contentView.movementMethod = NonLinkClickMovementMethod {
            val wrapper = commentData ?: return@NonLinkClickMovementMethod
            callback.onItemClick(wrapper.commentData)
        }
        contentView.setOnLongClickListener(GroupLongClickPassThroughListener(this, callback))
        imageView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                commentData?.let { wrapper ->
                    callback.onImageClick(wrapper.commentData, this@CommentViewHolder2.imageView)
                }
            }
        })
        imageView.setOnLongClickListener(GroupLongClickListener(this, callback))
        workDetailLayout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                // Tapping the card opens the shown image or work.
                commentData?.let { wrapper ->
                    callback.onImageClick(wrapper.commentData, this@CommentViewHolder2.imageView)
                }
            }
        })
        workDetailLayout.setOnLongClickListener(GroupLongClickFallbackListener(this, callback))
        likeLayout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                commentData?.let { wrapper -> callback.onLikeClick(wrapper.commentData) }
            }
        })
        // The row itself also opens the item, which covers taps that land outside the child views
        // that have their own listeners.
        itemView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                commentData?.let { wrapper -> callback.onItemClick(wrapper.commentData) }
            }
        })
        itemView.setOnLongClickListener(GroupLongClickSecondaryListener(this, callback))
    }

    /**
     * A full bind with no highlighted reply id.
     */
    override fun bind(wrapper: CommentDataWrapper, position: Int) {
        bindComment(wrapper, position, null)
    }

    override fun bindWithPayloads(
        wrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any>
    ) {
        // The wrapper is stored even when no payload arrives, so later taps use the newest item.
        // An empty payload list changes no views, so a caller that needs a full redraw must use
        // bind.
        commentData = wrapper
        if (payloads.isEmpty()) {
            return
        }
        // All Bundle payloads are merged in order, so a key in a later Bundle overrides the same
        // key in an earlier one; payloads of other types are ignored.
        val bundle = Bundle()
        for (payload in payloads) {
            if (payload is Bundle) {
                bundle.putAll(payload)
            }
        }
        // alreadyLike is a string flag: only "1" means liked, and a missing or blank value leaves
        // the icon as it is.
        val alreadyLike = bundle.getString("alreadyLike")
        if (alreadyLike != null && alreadyLike.isNotBlank()) {
            bindLikeIcon(likeIconView, alreadyLike == "1")
        }
        // A missing key yields -1, which means no count change; any other value, including 0, goes
        // to bindLikeCount.
        val like = bundle.getLong("like", -1L)
        if (like != -1L) {
            bindLikeCount(likeCountView, like)
        }
    }

    /**
     * highlightedReplyId is passed through to bindReplyText for the content text. The field keeps
     * the wrapper, while the local commentData below shadows it with the inner comment data.
     */
    fun bindComment(wrapper: CommentDataWrapper, position: Int, highlightedReplyId: String?) {
        commentData = wrapper
        val commentData = wrapper.commentData
        loadCircleAvatar(avatarView, commentData.avatarUrl)
        userNameView.text = commentData.userName.orEmpty()
        val replyName = findReplyKeyword(null)
        // When findReplyKeyword gives null or blank, the tag is hidden and its text cleared, so a
        // recycled row never shows an earlier tag.
        if (replyName.isNullOrBlank()) {
            tagContainer.visibility = View.GONE
            tagView.text = ""
        } else {
            tagContainer.visibility = View.VISIBLE
            tagView.text = replyName
        }
        bindReplyText(contentView, null, null, commentData.content, highlightedReplyId)
        // A missing createTime is passed to the formatter as -1.
        dateView.text = RelativeTimeFormatter.formatRelativeTime(commentData.createTime ?: -1L)
        val extra = commentData.extra
        val location = extra?.location
        // A missing or blank location shows a fixed fallback label instead of an empty field.
        ipView.text = if (location.isNullOrBlank()) "未知" else location
        // Videos take priority over images. For a video, the card appears only when the first
        // entry has a non-blank poster and the comment has a non-blank templateId; it then shows
        // the poster with the play icon. Any other video case hides the card and clears the image.
        if (!extra?.videos.isNullOrEmpty()) {
            val poster = extra?.videos?.firstOrNull()?.poster
            if (poster != null && !poster.isBlank()) {
                if (extra?.templateId.isNullOrBlank()) {
                    workDetailLayout.visibility = View.GONE
                    imageView.setImageDrawable(null)
                } else {
                    workDetailLayout.visibility = View.VISIBLE
                    playIconView.visibility = View.VISIBLE
                    bindAvatar(imageView, poster, 0, 0)
                }
            } else {
                workDetailLayout.visibility = View.GONE
                imageView.setImageDrawable(null)
            }
        } else {
            // Without videos, the play icon is hidden and the card shows the first imagesV2 entry
            // at its width and height. It is hidden and cleared instead when that entry or its url
            // is missing or blank.
            playIconView.visibility = View.GONE
            val imageItem = extra?.imagesV2?.firstOrNull()
            val imageUrl = imageItem?.url
            if (imageItem != null && !imageUrl.isNullOrBlank()) {
                workDetailLayout.visibility = View.VISIBLE
                bindAvatar(imageView, imageUrl, imageItem.width, imageItem.height)
            } else {
                workDetailLayout.visibility = View.GONE
                imageView.setImageDrawable(null)
            }
        }
        // The like icon and count are set on every full bind; the same helpers handle the payload
        // updates above.
        bindLikeIcon(likeIconView, commentData.alreadyLike == "1")
        bindLikeCount(likeCountView, commentData.likeCount)
    }

    /**
     * Each helper reports a long press as a comment long click once data is bound. In
     * View.OnLongClickListener terms, a true result consumes the press.
     */
    companion object {
        @JvmStatic
        fun onCardLongClick(
            holder: CommentViewHolder2,
            callback: BaseCommentViewHolder.Callback2,
            view: View
        ): Boolean {
            holder.commentData?.let { wrapper -> callback.onCommentLongClick(wrapper.commentData) }
            return true
        }

        @JvmStatic
        fun onLikeLongClick(holder: CommentViewHolder2, callback: BaseCommentViewHolder.Callback2, view: View): Boolean {
            holder.commentData?.let { wrapper -> callback.onCommentLongClick(wrapper.commentData) }
            return true
        }

        @JvmStatic
        fun onWorkLongClick(holder: CommentViewHolder2, callback: BaseCommentViewHolder.Callback2, view: View): Boolean {
            holder.commentData?.let { wrapper -> callback.onCommentLongClick(wrapper.commentData) }
            return true
        }

        @JvmStatic
        fun onTagLongClick(holder: CommentViewHolder2, callback: BaseCommentViewHolder.Callback2, view: View): Boolean {
            holder.commentData?.let { wrapper -> callback.onCommentLongClick(wrapper.commentData) }
            // This one returns false, so the press is reported but not consumed, and other
            // long-click handling can go ahead.
            return false
        }
    }
}

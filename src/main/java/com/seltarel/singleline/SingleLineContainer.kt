/*
 * Renders one feed note as a card with these parts: a header with avatar, name and relative
 * publish time, the note body, an optional quoted reference note, like and comment counts, and an
 * optional hot comment. The constructor inflates one of two layouts, looks up its child views and
 * wires the click handlers. bind then fills those views from a NoteItem and records flags in a
 * shared SingleLineState, which the final visibility step and the click handlers both read. Taps
 * go to static companion handlers, which forward them to listeners set through the setOn methods.
 * A like tap only flips state and notifies, while updateLike redraws the icon and count.
 */
package com.seltarel.singleline

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dimen2.PxConverter
import chat.linkmovement.FeedCardView
import chat.linkmovement.ImageClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.seltarel.data.ItemType
import com.seltarel.data.note.NoteItem
import com.seltarel.data.note.RootNote
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.resource.ResourceUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import like.LikeHttpClient
import ui.format.NumberFormatter
import ui.format.ShapeDrawables

class SingleLineContainer : LinearLayout, FeedCardView {

    /**
     * Used for both whole-card taps and hot comment taps; non-link taps in the body also reach the
     * card instance.
     */
    interface ClickListener {
        fun onClick()
    }

    /**
     * Receives the author and planet ids stored by the last bind, and either may be null.
     */
    interface AvatarClickListener {
        fun onAvatarClick(authorId: String?, planetId: String?)
    }

    /**
     * Receives the like state after it has been flipped, not the value it had before the tap.
     */
    interface LikeClickListener {
        fun onLikeChanged(isLike: Boolean)
    }

    /**
     * Per-card flags written by bind and the like handlers. One instance is kept and overwritten
     * on each bind, so values from an earlier item stay until they are replaced.
     */
    data class SingleLineState(
        var isLike: Boolean = false,
        var hasHotComment: Boolean = false,
        var hasReference: Boolean = false,
        var authorId: String? = null,
        var planetId: String? = null,
    )

    /**
     * Exposes only the main body view; the reference body cannot be reached from outside.
     */
    val contentView: SingleContentView
        get() = mainContent
    /**
     * Internal so ImageClickForwarder can read it at tap time; while it is null, image taps do
     * nothing.
     */
    internal var imageClickListener: ImageClickListener? = null

    /**
     * Hot comment text, kept to one line and cut with an ellipsis at the end; the constructor adds
     * it to the hot comment slot.
     */
    private val contentText: AppCompatTextView = AppCompatTextView(context).apply {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#625C73"))
    }
    private var cardClickListener: ClickListener? = null
    private var hotCommentClickListener: ClickListener? = null
    private var likeListener: LikeClickListener? = null
    private var avatarClickListener: AvatarClickListener? = null
    /**
     * Created on first access and then shared by bind, updateLike and the companion click
     * handlers.
     */
    private val uiState by lazy { SingleLineState() }
    private val likeHttpClient by lazy {
        LikeHttpClient.getInstance()
    }
    /**
     * Main and reference bodies are built in code rather than inflated, and the constructor
     * attaches them to their slots.
     */
    private val mainContent: SingleContentView = SingleContentView(context)
    private val referenceContent: SingleContentView = SingleContentView(context)

    /**
     * Views looked up after inflation are nullable and every use goes through ?., so a layout
     * without a given id simply skips that part.
     */
    private var topContainer: FrameLayout? = null
    private var avatarView: AppCompatImageView? = null
    private var nameView: AppCompatTextView? = null
    private var publishTimeView: AppCompatTextView? = null

    private var contentMainContainer: FrameLayoutEx? = null
    private var contentReferenceContainer: LinearLayout? = null
    private var referenceDivider: AppCompatImageView? = null
    private var referenceMainContainer: FrameLayoutEx? = null

    private var bottomContainer: ConstraintLayout? = null
    private var likeIcon: AppCompatImageView? = null
    private var likeCountView: AppCompatTextView? = null
    private var commentIcon: AppCompatImageView? = null
    private var commentCountView: AppCompatTextView? = null

    private var hotCommentContainer: LinearLayout? = null
    private var hotCommentAvatar: AppCompatImageView? = null
    private var hotCommentNameView: AppCompatTextView? = null
    private var hotCommentTag: AppCompatImageView? = null
    private var hotCommentMainContainer: FrameLayoutEx? = null

    /**
     * Reported to the feed as this card's item type.
     */
    override val type: Int
        get() = ItemType.SINGLE_LINE.value



    /**
     * A layoutType of 0 picks the card layout. Any other value, including the default 1, picks the
     * single-line layout and also sets the body widths from the screen width.
     */
    @JvmOverloads
    constructor(context: Context, layoutType: Int = 1) : super(context) {
        val layoutId = if (layoutType == CARD_LAYOUT_TYPE) {
            R.layout.planet_note_card_container2
        } else {
            R.layout.plant_single_line_container
        }
        // Attaches the inflated layout under this container, so the findViewById calls that follow
        // can find its views.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        topContainer = findViewById(R.id.topContainer)
        avatarView = findViewById(R.id.avatar)
        nameView = findViewById(R.id.name)
        publishTimeView = findViewById(R.id.publish_time)
        val contentContainer: LinearLayout? = findViewById(R.id.content_container)

        contentMainContainer = findViewById(R.id.content_main_container)
        contentReferenceContainer = findViewById(R.id.content_reference_container)
        referenceDivider = findViewById(R.id.content_reference_divider)
        referenceMainContainer =
            findViewById(R.id.content_reference_main_container)

        bottomContainer = findViewById(R.id.bottomContainer)
        likeIcon = findViewById(R.id.like_iv)
        likeCountView = findViewById(R.id.like_tv)
        commentIcon = findViewById(R.id.comment_iv)
        commentCountView = findViewById(R.id.comment_tv)

        hotCommentContainer = findViewById(R.id.hot_comment_container)
        val hotCommentTopContainer: ConstraintLayout? = findViewById(R.id.hot_comment_top_container)
        hotCommentAvatar = findViewById(R.id.hot_comment_avatar)
        hotCommentNameView = findViewById(R.id.hot_comment_name)
        hotCommentTag = findViewById(R.id.hot_comment_tag)
        hotCommentMainContainer =
             findViewById(R.id.hot_comment_main_container)
        background = ShapeDrawables.createRoundedDrawable(12f, Color.parseColor("#FFFFFF"))

        // The comment icon never changes, so it is loaded once here, unlike the like icon that
        // bind and updateLike reload.
        commentIcon?.let {
            Glide.with(context)
                .load(ResourceUtil.getDrawable("plant_icon_single_line_comment.png"))
                .into(it)
        }

        // Handlers are static companion functions that read the listener fields at tap time, so
        // listeners can be set after construction. Child containers are made non-clickable below,
        // so taps on them fall through to the card listener.
        likeIcon?.setOnClickListener { onLikeClick(this, it) }
        setOnClickListener { onCardClick(this, it) }
        hotCommentContainer?.setOnClickListener { onHotCommentClick(this, it) }
        avatarView?.setOnClickListener { onAvatarClick(this, it) }

// 禁用子容器点击
        topContainer?.isClickable = false
        nameView?.isClickable = false
        publishTimeView?.isClickable = false
        contentMainContainer?.isClickable = false
        contentReferenceContainer?.isClickable = false
        bottomContainer?.isClickable = false
        if (layoutType != CARD_LAYOUT_TYPE) {
            // Main body gets the screen width minus 12 dp and the reference gets minus 10 dp; bind
            // overrides these for items whose layoutType is 1.
            mainContent.setParentWidth(ScreenMetrics.instance.getDeviceWidth() - ShapeDrawables.dpToPx(12f))
            referenceContent.setParentWidth(ScreenMetrics.instance.getDeviceWidth() - ShapeDrawables.dpToPx(10f))
        }

        contentMainContainer?.addView(mainContent)
        referenceMainContainer?.addView(referenceContent)
        contentReferenceContainer?.setBackgroundColor(0xF8F8F9)


        // Taps on body text that are not links are handled as card taps.
        mainContent.setOnNonLinkClickListener { onNonLinkClick(this) }

        // The forwarder looks up the listener on each tap, so a later setOnImageClickListener call
        // still takes effect.
        mainContent.setOnImageClickListener(ImageClickForwarder(this))

        hotCommentMainContainer?.addView(contentText)
    }


    /**
     * Fills every view from item, then applies hot comment and reference visibility from uiState.
     * With a null item nothing is refilled, but that final step still runs on the flags left by
     * the previous bind.
     */
    fun bind(item: NoteItem?) {
        if (item != null) {
            // Single-line items get their widths reset here, and the reference gets 20 dp less
            // than the screen width instead of the constructor's 10 dp.
            if(item.layoutType == 1){
                mainContent.setParentWidth(ScreenMetrics.instance.getDeviceWidth() - ShapeDrawables.dpToPx(12f))
                referenceContent.setParentWidth(ScreenMetrics.instance.getDeviceWidth() - ShapeDrawables.dpToPx(20f))
            }
            // Zero shows the word 评论, and counts under 10000 print as they are. Larger counts are
            // shown in 万 with one decimal: 12345 becomes 12.345, rounds to 12 and prints as 1.2万,
            // while 20000 gives 2.0, which prints as 2万 because whole values drop the decimal.
            commentCountView?.text = item.commentCount.let { count ->
                if (count == 0) {
                    "评论"
                } else {
                    if (count < 10000) {
                        count.toString()
                    } else {
                        val wan = Math.round(count / 1000.0) / 10.0
                        val wanStr =
                            if (wan == wan.toInt().toDouble()) wan.toInt().toString() else wan.toString()
                        "${wanStr}万"
                    }
                }
            }
            likeCountView?.text = NumberFormatter.formatCount(item.likeCount)
            // Only a likeStatus of 1 counts as liked; every other value reads as not liked.
            uiState.isLike = item.likeStatus == 1
            uiState.authorId = item.authorId
            uiState.planetId = item.planetId

            // Left blank when unionPublishAt is null or cannot be parsed as a Long of
            // milliseconds.
            publishTimeView.let { view ->
                view?.text = item.unionPublishAt?.let { targetTimeStr ->
                    try {
                        val targetTime = targetTimeStr.toLong()
                        val publishDate = Date(targetTime)
                        val currentDate = Date()
                        val calendar = Calendar.getInstance()
                        calendar.time = currentDate
                        val currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
                        val currentYear = calendar.get(Calendar.YEAR)
                        calendar.time = publishDate
                        val publishDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
                        val publishYear = calendar.get(Calendar.YEAR)
                        // Within the same year the gap counts calendar days, so last night 23:59
                        // is "昨天". Across years the length of each year in between is added, so a
                        // post from late 31 Dec seen early on 1 Jan counts as 1 day, "昨天".
                        var diffDays = currentDayOfYear - publishDayOfYear
                        // Using getActualMaximum means a leap year adds 366 days rather than 365.
                        for (y in publishYear until currentYear) {
                            calendar.set(y, Calendar.JANUARY, 1)
                            diffDays += calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                        }
                        val hourFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                        // A gap of 0 or 1 day adds the time of day, and 2 to 6 days print a count
                        // such as 3天前. From 7 to 180 days the month and day are shown. Anything
                        // larger, or a negative gap such as a future timestamp, prints 6个月前.
                        when (diffDays) {
                            0 -> "今天 " + hourFormat.format(publishDate)
                            1 -> "昨天 " + hourFormat.format(publishDate)
                            in 2..6 -> "${diffDays}天前"
                            in 7..180 -> {
                                val dateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
                                dateFormat.format(publishDate)
                            }
                            else -> "6个月前"
                        }
                    } catch (e: NumberFormatException) {
                        ""
                    }
                } ?: ""
            }
            nameView.let {
                it?.text = item.author?.name
            }
            // The icon follows the like state just stored and uses the same two drawables as
            // updateLike.
            if (uiState.isLike) {
                likeIcon?.let { manager(it, ResourceUtil.getDrawable("planet_image_liked.png")) }
            }else{
                likeIcon?.let { manager(it, ResourceUtil.getDrawable("planet_image_like.png")) }
            }
            avatarView?.let {
                Glide.with(context).load(item.author?.avatar).transform(CircleCrop()).into(it)
            }

//          mainContent
            item.images?.takeIf { it.isNotEmpty() && item.subType != 1 }?.let { imgs ->
                val urls = imgs.map { it.url }.toMutableList()
                // Images are passed only when the list is non-empty and subType is not 1;
                // otherwise the body is bound as text only. The last argument is null because the
                // main body has no root note.
                mainContent.bindContent(
                    urls,
                    item.title,
                    item.content,
                    item.layoutType,
                    item.subType,
                    null
                )
            } ?: mainContent.bindContent(
                null,
                item.title,
                item.content,
                item.layoutType,
                item.subType,
                null
            )
// reference
            if (item.type == 2) {
                // A type 2 item without a root note gets an empty RootNote marked deleted and
                // written back into item, so it still shows a reference block with the divider
                // hidden. Binding the same item again finds that placeholder and shows the
                // divider.
                if (item.rootNote == null) {
                    item.rootNote = RootNote()
                    item.rootNote.setIsDelete(true)
                    referenceDivider?.visibility = View.INVISIBLE
                    referenceMainContainer?.left = PxConverter.toPixels(8)
                } else {
                    referenceDivider?.visibility = View.VISIBLE
                    referenceMainContainer?.left = PxConverter.toPixels(8)
                }
            } else {
                referenceDivider?.visibility = View.VISIBLE
                referenceMainContainer?.left = PxConverter.toPixels(8)
            }

            // Any root note, real or placeholder, sets hasReference. Its images are used only when
            // the list is non-empty and its subType is not 1. layoutType and subType always come
            // from the outer item.
            item.rootNote?.let { ref ->
                ref.images?.takeIf { it.isNotEmpty() }?.let { imgs ->
                    if (ref.subType == 1) {
                        referenceContent.bindContent(
                            null,
                            ref.title,
                            ref.content,
                            item.layoutType,
                            item.subType,
                            ref
                        )
                    } else {
                        val urls = imgs.map { it.url }.toMutableList()
                        referenceContent.bindContent(
                            urls,
                            ref.title,
                            ref.content,
                            item.layoutType,
                            item.subType,
                            ref
                        )
                    }
                    uiState.hasReference = true
                    applyBackgrounds()
                } ?: run {
                    referenceContent.bindContent(
                        null,
                        ref.title,
                        ref.content,
                        item.layoutType,
                        item.subType,
                        ref
                    )
                    uiState.hasReference = true
                    applyBackgrounds()
                }
            } ?: run {
                // With no root note, the cleared flag makes the final step hide the reference
                // block.
                uiState.hasReference = false
                applyBackgrounds()
            }

            // A hot comment sets the flag and fills the name, tag, avatar and text; the container
            // itself becomes visible only in the step after this block.
            item.hotComment?.let { hot ->
                uiState.hasHotComment = true
                hotCommentContainer?.background = ShapeDrawables.createRoundedDrawable(
                    8f, Color.parseColor("#F8F8F9")
                )
                hotCommentNameView?.text = hot.name
                // FIT_XY stretches the tag drawable to fill the view's bounds.
                hotCommentTag?.scaleType = ImageView.ScaleType.FIT_XY
                hotCommentTag?.let { tag->
                    manager(tag,ResourceUtil.getDrawable("plant_single_line_hot_comment_tag.png"))
                }

                hotCommentAvatar?.let {
                    Glide.with(context)
                        .load(hot.avatar)
                        .transform(CircleCrop())
                        .into(it)
                }
                contentText.text = hot.content
                contentText.visibility = View.VISIBLE
            } ?: run {
                uiState.hasHotComment = false
                hotCommentContainer?.visibility = View.GONE
                contentText.visibility = View.GONE
            }
        }
        // Runs whether or not item was null, so visibility always matches the latest flags.
        if (uiState.hasHotComment) {
            hotCommentContainer?.visibility = View.VISIBLE
            contentText.visibility = View.VISIBLE
        } else {
            hotCommentContainer?.visibility = View.GONE
            contentText.visibility = View.GONE
        }

        if (uiState.hasReference) {
            contentReferenceContainer?.visibility = View.VISIBLE
        } else {
            contentReferenceContainer?.visibility = View.GONE
        }
    }

    /**
     * Gives the divider a filled rectangle and the reference block a rounded fill, creating new
     * drawables on every call.
     */
    private fun applyBackgrounds() {
        referenceDivider?.background = GradientDrawable().apply {
            setColor(Color.parseColor("#E9E8EC"))
            shape = GradientDrawable.RECTANGLE
        }
        contentReferenceContainer?.background =
            ShapeDrawables.createRoundedDrawable(12f, Color.parseColor("#F8F8F9"))
    }

    /**
     * Updates the view and uiState.isLike, so the next tap toggles from the given value.
     */
    fun updateLike(liked: Boolean, count: Int) {
        uiState.isLike = liked
        if (liked) {
            likeIcon?.let { manager(it, ResourceUtil.getDrawable("planet_image_liked.png")) }
        } else {
            likeIcon?.let { manager(it, ResourceUtil.getDrawable("planet_image_like.png")) }
        }
        // The count comes from the caller as it is; nothing here adds or subtracts one.
        likeCountView?.text = NumberFormatter.formatCount(count)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setOnAvatarClickListener(listener: AvatarClickListener) {
        avatarClickListener = listener
    }

    fun setOnCardClickListener(listener: ClickListener) {
        cardClickListener = listener
    }

    fun setOnHotCommentClickListener(listener: ClickListener) {
        hotCommentClickListener = listener
    }

    /**
     * Passing null turns off image taps; ImageClickForwarder reads this value on each tap.
     */
    fun setOnImageClickListener(listener: ImageClickListener?) {
        imageClickListener = listener
    }

    fun setOnLikeClickListener(listener: LikeClickListener) {
        likeListener = listener
    }

    /**
     * Loads local icon drawables into the given view through Glide, the same path used for remote
     * avatars.
     */
    private fun manager(image: AppCompatImageView, drawable: Drawable?) {
        Glide.with(context).load(drawable).into(image)
    }

    companion object {
        /**
         * The constructor uses the card layout for this value and the single-line layout for any
         * other.
         */
        const val CARD_LAYOUT_TYPE = 0

        /**
         * Both this handler and onNonLinkClick call the card listener, so the caller sees body
         * taps and card taps the same way.
         */
        private fun onCardClick(
            container: SingleLineContainer,
            unused: View
        ) {
            val listener = container.cardClickListener
            if (listener != null) {
                listener.onClick()
            }
        }

        /**
         * Passes the ids from the last bind; before any bind, both are null.
         */
        private fun onAvatarClick(
            container: SingleLineContainer,
            unused: View
        ) {
            val listener = container.avatarClickListener
            if (listener != null) {
                listener.onAvatarClick(container.uiState.authorId, container.uiState.planetId)
            }
        }

        private fun onHotCommentClick(
            container: SingleLineContainer,
            unused: View
        ) {
            val listener = container.hotCommentClickListener
            if (listener != null) {
                listener.onClick()
            }
        }

        private fun onNonLinkClick(container: SingleLineContainer) {
            val listener = container.cardClickListener
            if (listener != null) {
                listener.onClick()
            }
        }

        /**
         * Flips the stored like state before notifying, so the listener receives the new value.
         * The icon and count are not changed here; they change only through bind or updateLike.
         */
        private fun onLikeClick(
            container: SingleLineContainer,
            unused: View
        ) {
            container.uiState.isLike = !container.uiState.isLike
            // creates the like client on first use
            val client = container.likeHttpClient
            val listener = container.likeListener
            if (listener != null) {
                listener.onLikeChanged(container.uiState.isLike)
            }
        }
    }
}

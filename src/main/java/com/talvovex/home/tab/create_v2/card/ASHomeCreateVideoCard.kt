/*
 * Shows an item's cover as a sized, rounded image with a play badge inside the base card's center
 * layout. initViews builds the wrapper, image and badge, and must run before bindData,
 * bindClickListeners or onThemeChanged touch those lateinit views. bindData sizes the wrapper and
 * progress view from the item's aspect ratio, then either loads a cover through Glide into a
 * CoverLoadTarget or hides the badge and hands the image to WelleVexHelper. CoverLoadTarget
 * applies a result only while the card still holds the model it was started for.
 */
package com.talvovex.home.tab.create_v2.card

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.card.factory.CardType
import app.card.factory.ItemModel
import app.ui.widget.HomeClickListener
import ai.pic.config.MellaZoBigFileConfig
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.talvovex.xchannel.XChannelConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.uc.widget.round.RoundedFrameLayout
import action.ActionHandler
import app.sysinfo.DimenUtil
import app.sysinfo.ScreenUtil

class ASHomeCreateVideoCard(context: Context, observer: ActionHandler, config: XChannelConfig) : ASHomeCreateBaseCard(context, observer, config) {
    private var videoSize: IntArray = intArrayOf(0, 0)
    private lateinit var mPlayBtnView: ImageView
    private lateinit var mVideoWrapper: RoundedFrameLayout
    lateinit var mImageView: ImageView

    public override fun getCardType(): Int = CardType.VIDEO

    override fun bindData(index: Int, data: ItemModel) {
        // Rebinding an equal model while it is not visible only updates position and state,
        // keeping the current size and image instead of reloading.
        if (data == this.mCardData && !data.isVisible) {
            this.mPosition = index
            this.mCardData = data
            refreshState()
            return
        }

        super.bindData(index, data)
        spaceItem?.content ?: return
        val aspectRatio = CreateTabHelper.getAspectRatio(spaceItem)
        // Ratios above 1 keep the full padded width and a ratio of 1 or less halves it, e.g. a
        // width of 1000 gives 1000x562 at 16:9 and 500x666 at 3:4.
        var maxWidth = ScreenUtil.screenWidth - HORIZONTAL_PADDING * 2

        if (!(aspectRatio > 1.toFloat())) {
            maxWidth = (maxWidth / 2)
        }

        val height = (maxWidth / aspectRatio).toInt()
        videoSize = intArrayOf(maxWidth, height)


        val progressParams = progressView.layoutParams as ViewGroup.MarginLayoutParams
        // The progress view is capped to the cover width minus its own margins, e.g. 1000 - 16 -
        // 16 = 968.
        val maxProgressWidth = videoSize[0] - progressParams.leftMargin - progressParams.rightMargin
        progressView.maxWidth = maxProgressWidth


        val videoParams = mVideoWrapper.layoutParams
        videoParams.width = videoSize[0]
        videoParams.height = videoSize[1]
        // Changing the params fields in place does not schedule a layout pass, so the new size
        // applies only after this request.
        mVideoWrapper.requestLayout()

        // A fresh ImageView starts VISIBLE and only the else branch below sets GONE, so this is
        // false only after an earlier bind hid the badge; the target then fades the cover in.
        val hasSetPlayBtn = !(mPlayBtnView.visibility == View.GONE)

        mImageView.setImageDrawable(null)

        val isVideoContent = spaceItem?.content?.status == 1

        if (isVideoContent) {
            mPlayBtnView.visibility = View.VISIBLE

            val item = spaceItem
            val videoItem = CreateTabHelper.getFirstVideoItem(item)
            // Each URL is used only when non-empty, in the order thumbnailUrl, cdnUrl, then url,
            // which may itself be null or empty.
            var videoCoverUrl: String? = videoItem?.cover?.thumbnailUrl?.takeIf { it.isNotEmpty() }
                ?: videoItem?.cover?.cdnUrl?.takeIf { it.isNotEmpty() }
                ?: videoItem?.cover?.url

            if (videoCoverUrl.isNullOrEmpty()) {
                // Fallback to attachments thumbnail
                val params = item?.content?.extra?.params
                val funcIdx = params?.functions?.firstOrNull()
                val videoAttachment = funcIdx?.attachments?.firstOrNull()
                videoCoverUrl = videoAttachment?.image?.thumbnailUrl?.takeIf { it.isNotEmpty() } ?:
                        videoAttachment?.image?.cdnUrl?.takeIf { it.isNotEmpty() } ?:
                        videoAttachment?.image?.url
            }

            // Each bind passes a new non-view target, so an older load for this card is not
            // cancelled and may still arrive; the model check in CoverLoadTarget drops it. The
            // thumbnail chain shows the local output file, or the static drawable under it, while
            // the cover loads.
            Glide.with(context.applicationContext)
                .load(ASHomeUtil.resizeImageUrl(videoCoverUrl, videoSize[0], false))
                .priority(Priority.IMMEDIATE)
                .override(videoSize[0], videoSize[1])
                .format(DecodeFormat.PREFER_RGB_565)
                .thumbnail(
                    Glide.with(context.applicationContext)
                        .load(MellaZoBigFileConfig.getOutput()?.localPath)
                        .thumbnail(Glide.with(context.applicationContext).load(R.drawable.as_create_generating_bg_static))
                        .priority(Priority.IMMEDIATE)
                )
                .into(CoverLoadTarget(data, this, hasSetPlayBtn))
        } else {
            mPlayBtnView.visibility = View.GONE
            WelleVexHelper.loadBigFileBackground(mImageView)
        }
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        // Taps on the cover call presenter.onResultCardClick with the wrapper and index 0, in
        // addition to the base listeners.
        mVideoWrapper.setOnClickListener(object : HomeClickListener() {
            override fun onThrottledClick(v: View) {
                presenter.onResultCardClick(mVideoWrapper, 0)
            }
        })
    }

    override fun initViews() {
        super.initViews()

        val wrapper = RoundedFrameLayout(context)
        setRadiusEnable(true)
        val radiusValue = VERTICAL_PADDING
        wrapper.setRadius(radiusValue)
        mVideoWrapper = wrapper

        val wrapperParams = FrameLayout.LayoutParams(ResourceUtil.dpToPx(265.toFloat()), ResourceUtil.dpToPx(149.toFloat()))
        // Index 0 makes the wrapper the first child, so it is drawn beneath later children; its
        // 265x149 dp size is replaced on each full bind.
        centerLayout.addView(mVideoWrapper, 0, wrapperParams)

        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        mImageView = iv

        val ivParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mVideoWrapper.addView(mImageView, ivParams)

        val playButton = ImageView(context)
        mPlayBtnView = playButton
        
        // The 24 dp badge sits 8 dp from the top and right edges; with no vertical gravity
        // FrameLayout puts it at the top, and adding it after the image draws it above.
        val btnParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(24.toFloat()), DimenUtil.dpToPx(24.toFloat()))
        btnParams.topMargin = DimenUtil.dpToPx(8.toFloat())
        btnParams.rightMargin = DimenUtil.dpToPx(8.toFloat())
        btnParams.gravity = Gravity.RIGHT

        mVideoWrapper.addView(mPlayBtnView, btnParams)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        mImageView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
        mPlayBtnView.setImageDrawable(ResourceUtil.getDrawable("as_home_idea_play_btn.png"))
    }
    
    class CoverLoadTarget(
        private val data: ItemModel,
        private val card: ASHomeCreateVideoCard,
        private val hasSetPlayBtn: Boolean
    ) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // Items are matched by model identity, and only while the card shows video content.
            if (data === card.cardData && card.mPlayBtnView.visibility == View.VISIBLE) {
                // The fade runs only when the card is on screen and the badge was hidden before
                // the bind; otherwise the drawable is set without animation.
                if (card.isShown && card.getGlobalVisibleRect(Rect())) {
                    if (!hasSetPlayBtn) {
                        resource.alpha = 0
                        // Alpha is reset to 0 and the animator counts from 0 to 255 over 150 ms,
                        // passing each update to BgdViewContract for this drawable.
                        val animator = ValueAnimator.ofInt(0, 255)
                        animator.duration = 150
                        animator.addUpdateListener(BgdViewContract(resource))
                        animator.start()
                    }
                }
                card.mImageView.setImageDrawable(resource)
                if (resource is Animatable) {
                    (resource as Animatable).start()
                }
            }
        }
    }
}

/*
 * Builds and drives the center overlay of a video player: a RelativeLayout whose fixed child views
 * are created hidden in init and then toggled by the show and hide methods. Some overlays are
 * built only when first needed and are removed or replaced later: the buffer strong-tips card, the
 * multi-thread run-out guide, the save-to-cloud guide, the discount guide and the SVIP patch.
 * displayStatus, changed through setDisplayStatus, decides child placement in updateLayoutParams
 * and the sizes of guides built afterwards. Boolean flags record which tip owns a shared child
 * view, so one tip cannot overwrite or hide another. The click listener stored by
 * setOnClickListener is pushed to the existing children and read by overlays built later, so it
 * must be set before those overlays are created.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.card.RewardCardView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.operations.saveto.SaveToRewardManager
import com.alrivik.feature.video.cloudcms.entry.CloudEntryData
import com.alrivik.feature.video.player.FunctionSwitch
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.state.MediaPlayerStateData.DisplayStatus
import com.alrivik.feature.video.player.view.BlockActionTipsView
import com.alrivik.feature.player.ui.view.CenterVipHintView
import com.alrivik.feature.video.player.view.LoadingView
import com.alrivik.feature.video.player.view.NonBlockActionTipsView
import com.alrivik.feature.video.player.view.PreCloudLoadingView
import com.alrivik.feature.video.player.view.SeekPreviewHintView
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyLoadingView
import com.alrivik.feature.video.player.view.episodes.VideoEpisodesLoadingView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsMultiThreadView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsOnlyCloudView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsOnlyFastView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsRewardMoreStrongView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsRewardStrongView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsRewardView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsWithFastView
import com.alrivik.feature.video.player.view.loading.BufferStrongTipsWithFastViewBelow
import com.alrivik.feature.video.player.view.playspeed.FullPlaySpeedSettingView
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import ui.text.GradientUtils
import app.publish.errors.VideoMultiThreadPlayMgr
import settings.SettingsManager
import app.util5.StringUtils2
import video.effect.AiEnhanceManager
import video.effect.DeviceCapability
import video.effect.VideoEffectManager
import app.video.VideoUtil

/**
 * 播放器中间浮层
 */
open class PlayerCenterView(context: Context) : RelativeLayout(context) {
    /**
     * Created in init and placed in the center by updateLayoutParams; its id is the anchor that
     * several children use with BELOW.
     */
    var loadingView: LoadingView
        private set
    var hintView: CenterVipHintView
        private set
    var seekPreviewHintView: SeekPreviewHintView
        private set
    /**
     * One tip bar shared by the cloud-entry tip, the AI-resolution tip and the floating-play
     * education tip; the last caller sets its text, colors and layout.
     */
    private var nonBlockActionTipsView: NonBlockActionTipsView
    /**
     * Small outlined button placed below the loading view; shown by showSaveCloudWeakTips and
     * hidden together with the tip bar in hideSaveCloudTips.
     */
    private lateinit var saveCloudWeakButton: TextView
    var blockActionTipsView: BlockActionTipsView
        private set
    var playSpeedSettingView: FullPlaySpeedSettingView
        private set
    var episodesLoadingView: VideoEpisodesLoadingView
        private set
    /**
     * At most one card is attached at a time; showBufferStrongTips and updateBufferStrongTips
     * remove the old card before they add a replacement.
     */
    private var bufferStrongTipsView: RewardCardView? = null
    /**
     * Mirrors loadingView visibility and is changed only by showLoading and hideLoading.
     */
    private var loadingShown = false
    /**
     * True while the floating-play education tip owns nonBlockActionTipsView; showCloudEntryTips
     * and hideSaveCloudTips return early while it is set.
     */
    private var educationTipsShown = false
    /**
     * Set by either save-cloud tip style and cleared by hideSaveCloudTips; isLoadingSaveCloudShown
     * also checks that the tip bar is really on screen.
     */
    private var saveCloudTipsShown = false
    /**
     * While true, showErrorCloudTips leaves blockActionTipsView alone so the permission prompt
     * stays on screen.
     */
    private var floatingPermissionTipsShown = false
    /**
     * True while the buffer strong-tips card is visible; it also stops the pause hint and decides
     * whether the card may be rebuilt.
     */
    private var strongSaveCloudShown = false
    /**
     * Starts as MiniScreen, so any layout value read in init uses the non-fullscreen branch.
     */
    private var displayStatus = DisplayStatus.MiniScreen
    private lateinit var progressTipsView: TextView
    /**
     * Kept so views built after setOnClickListener can receive the same listener.
     */
    private var clickListener: OnClickListener? = null
    private lateinit var anthologyLoadingView: VideoAnthologyLoadingView
    private var bufferSaveToCloudGuide: ViewGroup? = null
    private var cloudDiscountGuide: ViewGroup? = null
    private var multiThreadRunOutGuide: NonBlockActionTipsView? = null
    private var preCloudLoadingView: PreCloudLoadingView? = null
    private var svipOpenGuide: ViewGroup? = null
    /**
     * Posted with an 8000 ms delay by showAIResolutionExpTips. Other users of the tip bar remove
     * it first, so a pending timer cannot hide their tip.
     */
    private val aiResolutionTipsHide = Runnable { showAIResolutionExpTips(false) }

    /**
     * Children are added in this order and later ones draw over earlier ones, so the episodes
     * loading view ends up on top.
     */
    init {
        // displayStatus is still MiniScreen here, so the loading view is always constructed with
        // the non-fullscreen flag.
        loadingView = LoadingView(context, displayStatus == DisplayStatus.FullScreen)
        with(loadingView) {
            visibility = GONE
            this@PlayerCenterView.addView(this)
            // The id must be set before updateLayoutParams runs, because the BELOW rules of the
            // tip bar, weak button and pre-cloud view point at it.
            id = ViewId.LOADING_VIEW.id
        }
        hintView = CenterVipHintView(context)
        hintView.visibility = GONE
        addView(hintView)
        seekPreviewHintView = SeekPreviewHintView(context)
        seekPreviewHintView.visibility = GONE
        addView(seekPreviewHintView)
        nonBlockActionTipsView = NonBlockActionTipsView(context)
        nonBlockActionTipsView.id = ViewId.CENTER_NON_BLOCK_ACTION_TIPS_VIEW.id
        // Default text and action set here; showCloudEntryTips and the other tip methods replace
        // them before showing the bar.
        nonBlockActionTipsView.setTipsText(ResourceUtil.getString(R.string.video_save_to_cloud_tip))
        nonBlockActionTipsView.setTipsActionText(
            ResourceUtil.getString(R.string.video_save_to_cloud_btn_text),
            ViewId.LOADING_SAVE_CLOUD_BTN.id, ResourceUtil.getColor("player_label_text_color")
        )
        nonBlockActionTipsView.visibility = GONE
        addView(nonBlockActionTipsView)
        // Built in code with a translucent fill, a 1 dp light stroke, 5 dp corners and 10 dp text,
        // padded 12 dp by 4 dp.
        saveCloudWeakButton = TextView(context).apply {
            id = ViewId.LOADING_SAVE_CLOUD_WEAK_BTN.id
            val bg = GradientDrawable().apply {
                setColor(0x1F000000)
                cornerRadius = DimenUtil.dpToPx(5.0f).toFloat()
                setStroke(DimenUtil.dpToPx(1.0f), 0x99FFFFFF.toInt())
            }
            setTextColor(0xE6FFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f).toFloat())
            background = bg
            val paddingH = DimenUtil.dpToPx(12.0f)
            val paddingV = DimenUtil.dpToPx(4.0f)
            setPadding(paddingH, paddingV, paddingH, paddingV)
        }
        saveCloudWeakButton.visibility = GONE
        // The top margin is computed once from the initial MiniScreen status, so it is 0 here, and
        // updateLayoutParams does not touch this button.
        with(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) {
            topMargin = if (displayStatus == DisplayStatus.FullScreen) DimenUtil.dpToPx(9.0f) else 0
            addRule(CENTER_HORIZONTAL)
            addRule(BELOW, ViewId.LOADING_VIEW.id)
            this@PlayerCenterView.addView(saveCloudWeakButton, this)
        }
        blockActionTipsView = BlockActionTipsView(context)
        blockActionTipsView.id = ViewId.CENTER_BLOCK_ACTION_TIPS_VIEW.id
        blockActionTipsView.visibility = GONE
        this@PlayerCenterView.addView(blockActionTipsView)
        playSpeedSettingView = FullPlaySpeedSettingView(context)
        playSpeedSettingView.visibility = GONE
        this@PlayerCenterView.addView(playSpeedSettingView)
        anthologyLoadingView = VideoAnthologyLoadingView(context)
        with(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) {
            addRule(CENTER_IN_PARENT)
            // The receiver here is the LayoutParams, so addView resolves to this layout and adds
            // the view centered.
            addView(anthologyLoadingView, this)
        }
        anthologyLoadingView.visibility = GONE
        // Progress tip with rounded dark background; updateLayoutParams later anchors it to the
        // bottom left.
        progressTipsView = TextView(context).apply {
            isSingleLine = true
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f).toFloat())
            setTextColor(Color.WHITE)
            val paddingH = DimenUtil.dpToPx(12.0f)
            val paddingV = DimenUtil.dpToPx(10.0f)
            setPadding(paddingH, paddingV, paddingH, paddingV)
            val radius = DimenUtil.dpToPx(12.0f)
            val backgroundDrawable = GradientDrawable().apply {
                setColor(0xCC222222.toInt())
                cornerRadius = radius.toFloat()
            }
            setBackgroundDrawable(backgroundDrawable)
            visibility = GONE
        }
        this@PlayerCenterView.addView(progressTipsView)
        // Matches parent height and sits below the loading view with a negative 13 dp top margin,
        // so it overlaps the loading view slightly.
        preCloudLoadingView = PreCloudLoadingView(context).apply {
            with(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            ) {
                addRule(CENTER_HORIZONTAL)
                addRule(BELOW, ViewId.LOADING_VIEW.id)
                topMargin = DimenUtil.dpToPx(-13.0f)
                this@apply.visibility = GONE
                this@PlayerCenterView.addView(this@apply, this)
            }
        }

        // 16 dp side margins keep the centered episodes loader off the edges on narrow screens.
        episodesLoadingView = VideoEpisodesLoadingView(context)
        with(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        ) {
            leftMargin = DimenUtil.dpToPx(16.0f)
            rightMargin = DimenUtil.dpToPx(16.0f)
            addRule(CENTER_IN_PARENT)
            this@PlayerCenterView.addView(episodesLoadingView, this)
        }

        episodesLoadingView.visibility = GONE
        // Gives layout params to the children added without any and places the others for the
        // current status; the context must be an Activity because of the cast inside.
        updateLayoutParams()
    }

    /**
     * Requires both the flag and View.isShown, which needs the bar and all its ancestors visible
     * and attached; the weak button alone does not make this true.
     */
    val isLoadingSaveCloudShown: Boolean
        get() = saveCloudTipsShown && nonBlockActionTipsView.isShown

    val isLoadingShown: Boolean
        get() = loadingShown

    val isLoadingStrongSaveCloudShown: Boolean
        get() = strongSaveCloudShown

    val isPlaySpeedSelectorViewShown: Boolean
        get() = playSpeedSettingView.visibility == VISIBLE

    /**
     * Null-safe: false when the pre-cloud view does not exist or is not on screen.
     */
    val isPreCloudLoadingViewShow: Boolean
        get() = preCloudLoadingView?.isShown == true

    val isShowingBufferSaveToCloudGuide: Boolean
        get() = bufferSaveToCloudGuide?.visibility == VISIBLE

    val isShowingCloudDiscountGuide: Boolean
        get() = cloudDiscountGuide?.visibility == VISIBLE

    val isShowingErrorCloudTipsView: Boolean
        get() = blockActionTipsView.visibility == VISIBLE

    val isShowingSVipOpenGuide: Boolean
        get() = svipOpenGuide?.visibility == VISIBLE

    /**
     * Exposes the shared tip bar typed as LinearLayout, so callers can adjust it without the
     * tip-specific setters.
     */
    fun getNonBlockActionTipsView(): LinearLayout = nonBlockActionTipsView

    /**
     * Picks the card class from a decision tree. With needSaveToCloud true, position 2 gives the
     * below variant. Otherwise a reward state picks one of three reward cards through the
     * SaveToRewardManager style flags, multi-thread play picks the multi-thread card, and the rest
     * pick by membership. Example: needSaveToCloud false and position 6 gives
     * BufferStrongTipsOnlyFastView, the same class as needSaveToCloud true with the SVIP-plus and
     * ZVip checks both true.
     */
    private fun createBufferStrongTipsView(
        needSaveToCloud: Boolean, position: Int, inReward: Boolean,
        enableSuperPlay: Boolean, inMultiThreadPlay: Boolean
    ): RewardCardView {
        return if (needSaveToCloud) {
            if (position == 2) {
                BufferStrongTipsWithFastViewBelow(context)
            } else {
                if (inReward) {
                    // Style two is checked before style three, so if both flags are true the
                    // strong variant wins.
                    if (SaveToRewardManager.instance.isLoadStyleTwo) {
                        BufferStrongTipsRewardStrongView(context)
                    } else if (SaveToRewardManager.instance.isLoadStyleThree) {
                        BufferStrongTipsRewardMoreStrongView(context)
                    } else {
                        BufferStrongTipsRewardView(context)
                    }
                } else if (inMultiThreadPlay) {
                    BufferStrongTipsMultiThreadView(
                        context,
                        enableSuperPlay,
                        MemberModel.getInstance().isSvipPlusEnabled && MemberModel.getInstance().isZVip
                    )
                } else {
                    if (MemberModel.getInstance().isSvipPlusEnabled && MemberModel.getInstance().isZVip) {
                        BufferStrongTipsOnlyFastView(context)
                    } else {
                        BufferStrongTipsOnlyCloudView(context)
                    }
                }
            }
        } else {
            if (position == 5) {
                BufferStrongTipsWithFastView(context)
            } else if (position == 6) {
                BufferStrongTipsOnlyFastView(context)
            } else {
                BufferStrongTipsView(context)
            }
        }
    }

    /**
     * Requires bufferStrongTipsView to be set (the !! throws otherwise). Gives the card the stored
     * listener, centers it at its own preferred size and leaves it hidden for the caller to
     * reveal.
     */
    private fun addBufferStrongTipsView() {
        val bufferStrongView = this.bufferStrongTipsView!!
        bufferStrongView.setSaveToClickListener(this.clickListener)
        val params =
            RelativeLayout.LayoutParams(bufferStrongView.getLayoutWidth(), bufferStrongView.getLayoutHeight())
        params.addRule(CENTER_IN_PARENT)
        addView(bufferStrongView.asView(), params)
        bufferStrongView.asView().visibility = GONE
    }

    /**
     * Fullscreen pins the 38 dp guide bottom-left with margins of 24 dp left and 94 dp bottom;
     * otherwise it is centered at the bottom 45 dp up. Callers must create the guide first.
     */
    private fun setMultiThreadRunOutGuideViewLayoutParams(fullscreen: Boolean) {
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(38.0f)
        ).apply {
            if (fullscreen) {
                addRule(ALIGN_PARENT_LEFT)
                addRule(ALIGN_PARENT_BOTTOM)
            } else {
                addRule(CENTER_HORIZONTAL)
                addRule(ALIGN_PARENT_BOTTOM)
            }
            bottomMargin = DimenUtil.dpToPx(if (fullscreen) 94f else 45f)
            leftMargin = DimenUtil.dpToPx(if (fullscreen) 24f else 0f)
        }
        multiThreadRunOutGuide!!.layoutParams = params
    }

    /**
     * Fills the shared tip bar from CMS entry data and shows it below the loading view with no
     * auto-hide. It does nothing while the education tip owns the bar. Entry styles 1 and 4 use
     * the VIP palette. Otherwise the colors come from theme resources.
     */
    fun showCloudEntryTips(data: CloudEntryData) {
        if (educationTipsShown) {
            return
        }
        saveCloudTipsShown = true
        // Cancels a pending AI-resolution hide so the 8000 ms timer cannot take this tip down.
        nonBlockActionTipsView.removeCallbacks(aiResolutionTipsHide)
        val entryStyle = data.entry_style
        val isVipStyle = entryStyle == 1 || entryStyle == 4
        val titleColor =
            if (isVipStyle) ResourceUtil.getColor("player_save_to_tips_vip_title_color") else ResourceUtil.getColor("player_label_text_color")
        val actionColor =
            if (isVipStyle) ResourceUtil.getColor("player_save_to_tips_vip_action_color") else ResourceUtil.getColor("player_label_text_color")
        // VIP style uses fixed ARGB literals for button text and border instead of theme colors.
        val btnTextColor =
            if (isVipStyle) -0x96c0ea else ResourceUtil.getColor("player_label_text_color")
        val bgColor =
            if (isVipStyle) -0x1c68 else ResourceUtil.getColor("player_save_to_cloud_tipbar_bg_color")
        // Icon precedence: lottie animation first, then a remote icon URL, and only when both are
        // blank a tinted local cloud icon sized 16 by 16 dp.
        if (StringUtils2.isNotBlank(data.buffer_tips_action_lottie)) {
            nonBlockActionTipsView.setTipsActionLottie(
                data.buffer_tips_action_lottie,
                data.buffer_tips_action_lottie_repeat
            )
        } else if (StringUtils2.isNotBlank(data.buffer_tips_action_icon)) {
            nonBlockActionTipsView.setTipsActionIconUrl(data.buffer_tips_action_icon)
        } else {
            val tipsActionDrawable =
                ResourceUtil.getTintedDrawable("video_cloud.svg", actionColor, 0x140)
            tipsActionDrawable.setBounds(0, 0, DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f))
            nonBlockActionTipsView.setTipsActionDrawable(tipsActionDrawable)
        }
        nonBlockActionTipsView.setTipsTitle(data.buffer_tips_title, titleColor)
        nonBlockActionTipsView.setTipsActionText(
            data.buffer_tips_action,
            ViewId.LOADING_SAVE_CLOUD_BTN.id,
            btnTextColor
        )
        // The border is 1 dp only for VIP style; other styles pass width 0 and keep just the
        // color.
        nonBlockActionTipsView.setBorder(if (isVipStyle) DimenUtil.dpToPx(1.0f) else 0, bgColor)
        if (isVipStyle) {
            nonBlockActionTipsView.setTipsActionBgDrawable(GradientUtils.createCornerGradientDrawable(DimenUtil.dpToPx(4.0f).toFloat()))
        } else {
            // Both gradient stops use the same color, so this gives a flat rounded fill through
            // the GradientDrawable gradient constructor.
            val tipsActionBg = GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                intArrayOf(
                    ResourceUtil.getColor("player_save_to_cloud_btn_bg_color"),
                    ResourceUtil.getColor("player_save_to_cloud_btn_bg_color")
                )
            )
            tipsActionBg.cornerRadius = DimenUtil.dpToPx(4.0f).toFloat()
            nonBlockActionTipsView.setTipsActionBgDrawable(tipsActionBg)
        }
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(38.0f)
        )
        // Same placement that updateLayoutParams gives the bar when no education tip is shown: 12
        // dp below the loading view in fullscreen, flush below it otherwise.
        params.topMargin =
            if (displayStatus == DisplayStatus.FullScreen) DimenUtil.dpToPx(12.0f) else 0
        params.addRule(CENTER_HORIZONTAL)
        params.addRule(BELOW, ViewId.LOADING_VIEW.id)
        nonBlockActionTipsView.layoutParams = params
        nonBlockActionTipsView.visibility = VISIBLE
    }

    /**
     * Shows the buffer strong-tips card, creating it on first use. fullScreen fills the
     * needSaveToCloud slot of createBufferStrongTipsView and onlineShowOnly fills its
     * enableSuperPlay slot. The card is then bound with the texts and flags and made visible.
     */
    fun showBufferStrongTips(
        fullScreen: Boolean, position: Int, title: String?, loadingData: String?,
        rewardText: String?, multiThreadRunOut: Boolean, enableSuperPlay: Boolean,
        standSVip: Boolean, inReward: Boolean, onlineShowOnly: Boolean, inMultiThreadPlay: Boolean
    ) {
        val current = bufferStrongTipsView
        if (current == null) {
            bufferStrongTipsView = createBufferStrongTipsView(
                fullScreen,
                position,
                inReward,
                onlineShowOnly,
                inMultiThreadPlay
            )
            addBufferStrongTipsView()
        } else if (!strongSaveCloudShown) {
            val hasChange = (inReward != current.isRewardStyle) || (inMultiThreadPlay != (current is BufferStrongTipsMultiThreadView))
            if (hasChange) {
                removeView(current.asView())
                bufferStrongTipsView = createBufferStrongTipsView(
                    fullScreen,
                    position,
                    inReward,
                    onlineShowOnly,
                    inMultiThreadPlay
                )
                addBufferStrongTipsView()
            }
        }
        // Set before binding, so showPauseHint is blocked from the moment the card is requested.
        strongSaveCloudShown = true
        bufferStrongTipsView?.bind(
            title,
            rewardText,
            multiThreadRunOut,
            enableSuperPlay,
            standSVip
        )
        bufferStrongTipsView?.setLoadingData(loadingData)
        bufferStrongTipsView?.asView()?.visibility = VISIBLE
    }

    fun showLoading() {
        loadingShown = true
        loadingView.visibility = VISIBLE
    }

    /**
     * Reuses the fading hint with a lock or unlock icon and text chosen by isLocking.
     */
    fun showLockingTips(isLocking: Boolean) {
        val icon = ResourceUtil.getDrawable(if (isLocking) "video_locked.svg" else "video_unlock.svg")
        val text = ResourceUtil.getString(if (isLocking) R.string.video_enter_locking else R.string.video_exit_locking)
        showHintWithIcon(icon, text)
    }

    /**
     * Builds the guide once with the listener stored at that moment, then shows it for 3000 ms.
     * Each call posts a new hide and does not cancel earlier ones. Example: calls at 0 ms and 2000
     * ms both show it, and the first hide still fires at 3000 ms.
     */
    fun showMultiThreadRunOutGuide(fullscreen: Boolean) {
        if (multiThreadRunOutGuide == null) {
            multiThreadRunOutGuide = NonBlockActionTipsView(context).apply {
                setBackgroundDrawableColor(-870178270)
                setTipsText(VideoMultiThreadPlayMgr.getRunOutGuideText2())
                GradientUtils.applyTextGradient(tipsText, true)
                setTipsActionDrawable(null)
                setTipsActionBgDrawable(GradientUtils.createCornerGradientDrawable(DimenUtil.dpToPx(6.0f).toFloat()))
                setTipsActionText("开通SVIP", ViewId.MULTI_THREAD_RUN_OUT_PAY_BTN.id, -0x96c0ea)
                // Captures the current clickListener; setOnClickListener does not reach this guide
                // later.
                setTipsAction(this@PlayerCenterView.clickListener)
            }
            addView(multiThreadRunOutGuide)
            // Placement runs only at creation; after that updateLayoutParams keeps it in step with
            // display changes.
            setMultiThreadRunOutGuideViewLayoutParams(fullscreen)
        }
        multiThreadRunOutGuide!!.visibility = VISIBLE
        multiThreadRunOutGuide!!.postDelayed({
            multiThreadRunOutGuide!!.visibility = GONE
        }, 3000L)
    }

    /**
     * A text hint (message 143) in the shared hint view, with the icon when one is given; hide
     * hides the hint view instead.
     */
    fun showHint(text: String?, icon: Drawable?, hide: Boolean) {
        if (hide) {
            hideHintView()
        } else {
            showHintWithIcon(icon, text)
        }
    }

    /**
     * The one-time tip that AI subtitles were turned on (message 152; the presenter enables them
     * just before). The hint view is placed for full screen or not by updateLayoutParams.
     */
    fun showIxvaTecTips(fullScreen: Boolean) {
        showHintWithIcon(null, ResourceUtil.getString(R.string.video_subtitle_ai_load_success))
    }

    fun showMuteHint() {
        showHintWithIcon(ResourceUtil.getDrawable("video_volume_min.svg"), ResourceUtil.getString(R.string.video_mute_hit))
    }

    /**
     * Hidden instead of shown while the buffer strong card is visible, so the two center overlays
     * do not stack.
     */
    fun showPauseHint(show: Boolean) {
        if (show && !strongSaveCloudShown) {
            // 标记存在时只消费标记，跳过这一次暂停提示
            if (DeviceCapability.getInstance().isPendingTip()) {
                DeviceCapability.getInstance().setPendingTip(false)
                return
            }
            showHintWithIcon(ResourceUtil.getDrawable("video_pause.svg"), ResourceUtil.getString(R.string.video_pause_hint_text))
        } else {
            hideHintView()
        }
    }

    /**
     * Only flips visibility; updateLayoutParams positions the panel and refreshes its VIP header
     * for orientation.
     */
    fun setPlaySpeedSettingVisible(visible: Boolean) {
        playSpeedSettingView.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Texts are set only when moving from hidden to visible, so repeated calls do not rebind a
     * visible view.
     */
    fun showPreCloudLoading() {
        val preCloudLoading = preCloudLoadingView
        if (preCloudLoading != null && preCloudLoading.visibility != VISIBLE) {
            preCloudLoading.updateTexts("存网盘马上播放", "流畅播")
            preCloudLoading.visibility = VISIBLE
        }
    }

    /**
     * The recovery string is a format pattern whose placeholder takes the formatted duration of
     * progressPosition.
     */
    fun showProgressRecoveryTips(progressPosition: Int) {
        val tipsText = ResourceUtil.getString(R.string.video_play_progress_recovery_tips)
        progressTipsView.text = tipsText.format(VideoUtil.formatDuration(progressPosition.toLong()))
        showViewThenFade(progressTipsView)
    }

    fun showProgressRestartTips() {
        progressTipsView.text = ResourceUtil.getString(R.string.video_play_progress_restart_tips)
        showViewThenFade(progressTipsView)
    }

    /**
     * Replaces any existing patch view with a fresh one. The new view keeps its default
     * visibility, so adding it is what shows it. It is centered and gets the listener stored at
     * this moment.
     */
    fun showSVipPrivilegePatchView() {
        if (svipOpenGuide != null) {
            removeView(svipOpenGuide)
            svipOpenGuide = null
        }
        val patchView = VideoSVipPrivilegePatchView(context)
        svipOpenGuide = patchView
        patchView.setListener(clickListener)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        addView(svipOpenGuide, params)
    }

    /**
     * Unlike the other hint methods this does not fade, so the hint stays until hideHintView or
     * another hint call replaces it.
     */
    fun showVipHintWithIcon(icon: Drawable?, position: Int) {
        hintView.setImage(icon)
        hintView.setText(VideoUtil.formatDuration(position.toLong()))
        hintView.setVipTheme(false)
        hintView.visibility = VISIBLE
    }

    /**
     * With super play selected the icon is dropped and the VIP theme is used; otherwise the
     * completed icon and the normal theme are used.
     */
    fun showCompletedHint(completedHintText: String, isSuperPlaySelected: Boolean) {
        val drawable = if (isSuperPlaySelected) {
            null
        } else {
            ResourceUtil.getDrawable("video_player_tips_icon_completed.png")
        }
        hintView.setImage(drawable)
        hintView.setText(completedHintText)
        hintView.setVipTheme(isSuperPlaySelected)
        showViewThenFade(hintView)
    }

    fun showNormalHint(tipsText: String) {
        hintView.setImage(null)
        hintView.setText(tipsText)
        hintView.setVipTheme(false)
        showViewThenFade(hintView)
    }

    fun showVipHint(tipsText: String) {
        hintView.setImage(null)
        hintView.setText(tipsText)
        hintView.setVipTheme(true)
        showViewThenFade(hintView)
    }

    fun showTextWithIcon(tipsText: String, drawable: Drawable?, isSuperPlaySelected: Boolean) {
        hintView.setImage(drawable)
        hintView.setText(tipsText)
        hintView.setVipTheme(isSuperPlaySelected)
        showViewThenFade(hintView)
    }

    /**
     * The text is the effect template filled with the effect manager current title; it is shown
     * with a check icon.
     */
    fun showApolloEffectTips(tipsText: String?) {
        val text = ResourceUtil.getString(R.string.video_apollo_effect_tips)
            .format(VideoEffectManager.getInstance().getCurrentTitle())
        showHintWithIcon(
            ResourceUtil.getDrawable("video_ok.svg"), text
        )
    }

    /**
     * Common path for plain hints: text, optional icon, non-VIP theme, then the timed fade.
     */
    private fun showHintWithIcon(icon: Drawable?, text: String?) {
        hintView.setText(text)
        hintView.setImage(icon)
        hintView.setVipTheme(false)
        showViewThenFade(hintView)
    }

    /**
     * Shows a view, fades it from alpha 1 to 0.8 over 2500 ms and then sets it GONE, so one hint
     * stays about 2.5 s. In FloatingLittle status the hint background is cleared first.
     */
    private fun showViewThenFade(view: View?) {
        if (view == null) return
        if (view is CenterVipHintView && displayStatus == DisplayStatus.FloatingLittle) {
            view.setHintBgView(null)
        }
        // Cancelling first makes any end callback of the previous fade run before the view is made
        // visible again, so a repeated hint is not hidden partway through its new cycle.
        view.animate()?.cancel()
        view.visibility = VISIBLE
        view.alpha = 1f
        view.animate()
            ?.alpha(0.8f)
            ?.setDuration(2500L)
            ?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            ?.start()
    }

    /**
     * Records the failed state on the view and then hides it regardless of the flag.
     */
    fun setAnthologyLoadFailed(visible: Boolean) {
        anthologyLoadingView.setLoadFailed(visible)
        anthologyLoadingView.visibility = GONE
    }

    fun setEpisodesLoadFailed(visible: Boolean) {
        episodesLoadingView.setLoadFailed(visible)
    }

    /**
     * Swaps the card only when it is showing and its reward style differs. The new card is left
     * hidden and strongSaveCloudShown is cleared. The next showBufferStrongTips binds and reveals
     * it. Example: visible non-reward card with inReward true gives a hidden reward card.
     */
    fun updateBufferStrongTips(
        fullScreen: Boolean, position: Int, inReward: Boolean,
        onlineShowOnly: Boolean, inMultiThreadPlay: Boolean
    ) {
        val current = bufferStrongTipsView
        if (!strongSaveCloudShown || current == null || current.isRewardStyle == inReward) {
            return
        }
        removeView(current.asView())
        bufferStrongTipsView = createBufferStrongTipsView(
            fullScreen,
            position,
            inReward,
            onlineShowOnly,
            inMultiThreadPlay
        )
        strongSaveCloudShown = false
        addBufferStrongTipsView()
    }

    /**
     * Detaches and drops the guide so the next showBufferSaveToCloudGuide builds a new one at
     * current sizes.
     */
    fun removeBufferSaveToCloudGuide() {
        bufferSaveToCloudGuide?.let {
            removeView(it)
            bufferSaveToCloudGuide = null
        }
    }

    fun removeCloudDiscountGuide() {
        cloudDiscountGuide?.let {
            removeView(it)
            cloudDiscountGuide = null
        }
    }

    /**
     * Hides both save-cloud styles together. It returns early while the education tip owns the
     * bar, so the education tip is not hidden by a cloud-tip teardown.
     */
    fun hideSaveCloudTips() {
        if (educationTipsShown) {
            return
        }
        saveCloudTipsShown = false
        nonBlockActionTipsView.visibility = GONE
        saveCloudWeakButton.visibility = GONE
    }

    /**
     * Only hides; the card instance is kept for reuse and style checks.
     */
    fun hideBufferStrongTips() {
        strongSaveCloudShown = false
        bufferStrongTipsView?.asView()?.visibility = GONE
    }

    fun hideLoading() {
        loadingShown = false
        loadingView.visibility = GONE
    }

    fun hideMultiThreadRunOutGuide() {
        multiThreadRunOutGuide?.visibility = GONE
    }

    fun hidePreCloudLoading() {
        preCloudLoadingView?.visibility = GONE
    }

    fun hideProgressTips() {
        progressTipsView.visibility = GONE
    }

    fun removeSVipPrivilegePatchView() {
        if (svipOpenGuide != null) {
            removeView(svipOpenGuide)
            svipOpenGuide = null
        }
    }

    /**
     * Cancels the fade as well, so a running fade cannot later act on a hint that was shown again.
     */
    fun hideHintView() {
        hintView.animate()?.cancel()
        hintView.visibility = GONE
    }

    /**
     * Re-places children for the current displayStatus and orientation, with fresh params for each
     * view. Fullscreen puts the hint at the top, 112 dp down in portrait and 64 dp in landscape;
     * otherwise it is centered. The speed panel is 312 dp wide in portrait and 410 dp in
     * landscape, at the right. The progress tip sits bottom-left, 20 and 92 dp in from the edges
     * in fullscreen and 12 and 52 dp otherwise.
     */
    fun updateLayoutParams() {
        val portrait = ScreenMetrics.isScreenPortrait(context as Activity)
        val fullScreen = displayStatus == DisplayStatus.FullScreen
        var params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_IN_PARENT)
        loadingView.layoutParams = params
        params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (fullScreen) {
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(ALIGN_PARENT_TOP)
            params.topMargin = DimenUtil.dpToPx(64.0f)
            if (portrait) {
                params.topMargin = DimenUtil.dpToPx(112.0f)
            }
        } else {
            params.addRule(CENTER_IN_PARENT)
        }
        hintView.layoutParams = params
        params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_IN_PARENT)
        seekPreviewHintView.layoutParams = params
        // The tip bar position follows its owner: 48 dp above the bottom for the education tip,
        // otherwise below the loading view.
        if (educationTipsShown) {
            params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(38.0f)
            )
            params.bottomMargin = DimenUtil.dpToPx(48.0f)
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(ALIGN_PARENT_BOTTOM)
            nonBlockActionTipsView.layoutParams = params
        } else {
            params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(38.0f)
            )
            params.topMargin =
                if (displayStatus == DisplayStatus.FullScreen) DimenUtil.dpToPx(12.0f) else 0
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(BELOW, ViewId.LOADING_VIEW.id)
            nonBlockActionTipsView.layoutParams = params
        }
        params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_IN_PARENT)
        blockActionTipsView.layoutParams = params
        params = RelativeLayout.LayoutParams(
            DimenUtil.dpToPx((if (portrait) 312 else 410).toFloat()),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(ALIGN_PARENT_RIGHT)
        // Fullscreen anchors the panel to the bottom, 102 dp up in portrait and 90 dp in
        // landscape; other modes anchor it 50 dp from the top.
        if (fullScreen) {
            params.addRule(ALIGN_PARENT_BOTTOM)
            params.bottomMargin = DimenUtil.dpToPx((if (portrait) 102 else 90).toFloat())
        } else {
            params.addRule(ALIGN_PARENT_TOP)
            params.topMargin = DimenUtil.dpToPx(50.0f)
        }
        if (portrait) {
            params.rightMargin = DimenUtil.dpToPx(58.0f)
        } else {
            params.rightMargin = DimenUtil.dpToPx(74.0f)
        }
        playSpeedSettingView.layoutParams = params
        playSpeedSettingView.updateVipHeader(portrait)
        params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(ALIGN_PARENT_LEFT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.leftMargin = DimenUtil.dpToPx((if (fullScreen) 20 else 12).toFloat())
        params.bottomMargin = DimenUtil.dpToPx((if (fullScreen) 92 else 52).toFloat())
        // Single-line only in fullscreen; other modes let the text wrap in the smaller frame.
        progressTipsView.isSingleLine = fullScreen
        progressTipsView.layoutParams = params
        // The guide exists only after showMultiThreadRunOutGuide, so the layout step is skipped
        // until then.
        if (multiThreadRunOutGuide != null) {
            setMultiThreadRunOutGuideViewLayoutParams(fullScreen)
        }
    }

    /**
     * Passing false hides the shared bar whichever tip owns it. Passing true acts only in
     * FullScreen; other statuses ignore the call. The tip uses VIP colors and sits bottom-left 92
     * dp up and 20 dp in. It auto-hides after 8000 ms.
     */
    fun showAIResolutionExpTips(show: Boolean) {
        if (!show) {
            nonBlockActionTipsView.visibility = GONE
            return
        }
        if (displayStatus == DisplayStatus.FullScreen) {
            val titleColor = ResourceUtil.getColor("player_save_to_tips_vip_title_color")
            val actionColor = ResourceUtil.getColor("player_save_to_tips_vip_action_color")
            val btnTextColor = ResourceUtil.getColor("player_save_to_tips_vip_action_color")
            ResourceUtil.getColor("player_save_to_tips_vip_title_color")

            val tipsActionDrawable =
                ResourceUtil.getTintedDrawable("video_cloud.svg", btnTextColor, 0x140)
            tipsActionDrawable.setBounds(0, 0, DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f))
            val colorStart = ResourceUtil.getColor("player_save_to_tips_vip_action_bg_start_color")
            val colorEnd = ResourceUtil.getColor("player_save_to_tips_vip_action_bg_end_color")
            val tipsActionBg = GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                intArrayOf(colorStart, colorEnd)
            )
            tipsActionBg.cornerRadius = DimenUtil.dpToPx(4.0f).toFloat()
            nonBlockActionTipsView.setTipsTitle("AI画质试用结束,开通SVIP可以继续使用", titleColor)
            nonBlockActionTipsView.setTipsActionText(
                "开通SVIP", ViewId.AI_RESOLUTION_EXP_FINISH_TIPS_BTN.id, actionColor
            )
            nonBlockActionTipsView.setTipsActionDrawable(tipsActionDrawable)
            nonBlockActionTipsView.setTipsActionBgDrawable(tipsActionBg)
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(38.0f)
            )
            params.bottomMargin = DimenUtil.dpToPx(92.0f)
            params.leftMargin = DimenUtil.dpToPx(20.0f)
            params.addRule(ALIGN_PARENT_LEFT)
            params.addRule(ALIGN_PARENT_BOTTOM)
            nonBlockActionTipsView.layoutParams = params
            nonBlockActionTipsView.visibility = VISIBLE
            // Removing before posting restarts the timer, so a second show within 8 s still gets
            // its full 8 s.
            nonBlockActionTipsView.removeCallbacks(aiResolutionTipsHide)
            nonBlockActionTipsView.postDelayed(aiResolutionTipsHide, 8000L)
            val manager = AiEnhanceManager.getInstance()
            // Marks the tip as shown under a per-account key, the fixed prefix plus the synced
            // uid, and then reports a stat event.
            val key = "ai_resolution_exp_finish_show" + manager.syncAccountUid()
            SettingsManager.getInstance().setBoolean(key, true)
            StatAgent.onEvent(VideoStatKeys.VideoToolHDTipsShow, HashMap<String, String>())
        }
    }

    /**
     * Clears any earlier failed state before a new load so the loader does not keep an old failure
     * display.
     */
    fun showAnthologyLoading(show: Boolean, page: String) {
        anthologyLoadingView.setLoadFailed(false)
        anthologyLoadingView.setLoadingPage(page)
        anthologyLoadingView.visibility = if (show) VISIBLE else GONE
    }



    /**
     * Rebuilds the centered save-to-cloud guide from the negative-experience guide model. Sizes
     * are read once from the current status: 316 by 179 dp in fullscreen, 268 by 141 dp otherwise.
     * This is why setDisplayStatus removes the guide when the status changes.
     */
    fun showBufferSaveToCloudGuide(tips: String) {
        bufferSaveToCloudGuide?.let {
            removeView(it)
            bufferSaveToCloudGuide = null
        }
        val fullscreen = displayStatus == DisplayStatus.FullScreen
        bufferSaveToCloudGuide = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val bg = GradientDrawable().apply {
                cornerRadius = DimenUtil.dpToPx(20.0f).toFloat()
                setColor(-0x33ddddde)
            }
            background = bg
            TextView(context).apply {
                text = FunctionSwitch.getNegativeExperienceGuideModel().mTitle
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f).toFloat())
                setTextColor(Color.WHITE)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtil.dpToPx(30f.takeIf { fullscreen } ?: 24f)
                    leftMargin = DimenUtil.dpToPx(24.0f)
                }
                addView(this, params)
            }
            TextView(context).apply {
                text = FunctionSwitch.getNegativeExperienceGuideModel().mTip
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f).toFloat())
                setTextColor(-0x666667)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtil.dpToPx(4.0f)
                    leftMargin = DimenUtil.dpToPx(24.0f)
                }
                addView(this, params)
            }
            val buttonContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            // Cancel button; the click is told apart by its ViewId, with the stored listener.
            Button(context).apply {
                id = ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_CANCEL.id
                text = FunctionSwitch.getNegativeExperienceGuideModel().mCancelText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f).toFloat())
                setTextColor(Color.WHITE)
                val bg = GradientDrawable().apply {
                    cornerRadius = DimenUtil.dpToPx(12.0f).toFloat()
                    setColor(-0xcccccd)
                }
                background = bg
                val params = LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(124f.takeIf { fullscreen } ?: 100f),
                    DimenUtil.dpToPx((if (fullscreen) 48 else 40).toFloat())
                ).apply {
                    gravity = Gravity.LEFT
                }
                buttonContainer.addView(this, params)
                setOnClickListener(this@PlayerCenterView.clickListener)
            }
            // Action control with icon and text. The tips string is stored in its tag so the
            // shared listener can read which guide was clicked.
            LinearLayout(context).apply actionLayout@{
                id = ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_ACTION.id
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                ImageView(context).apply {
                    setImageDrawable(ResourceUtil.getDrawable("video_cloud.svg"))
                    val params = LinearLayout.LayoutParams(
                        DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f)
                    )
                    this@actionLayout.addView(this, params)
                }
                TextView(context).apply {
                    text = FunctionSwitch.getNegativeExperienceGuideModel().mActionText
                    setTextColor(Color.WHITE)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { leftMargin = DimenUtil.dpToPx(6.0f) }
                    this@actionLayout.addView(this, params)
                }
                val background = GradientDrawable().apply {
                    cornerRadius = DimenUtil.dpToPx(12.0f).toFloat()
                    setColor(-0xd7d701)
                }
                this.background = background
                val params = LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(124f.takeIf { fullscreen } ?: 100f),
                    DimenUtil.dpToPx((if (fullscreen) 48 else 40).toFloat())
                ).apply {
                    leftMargin = DimenUtil.dpToPx(20.0f)
                    gravity = Gravity.RIGHT
                }
                buttonContainer.addView(this, params)
                tag = tips
                setOnClickListener(this@PlayerCenterView.clickListener)
            }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtil.dpToPx(if (fullscreen) 30f else 16f)
                leftMargin = DimenUtil.dpToPx(24.0f)
                rightMargin = DimenUtil.dpToPx(24.0f)
            }
            addView(buttonContainer, params)
        }
        val params =
            RelativeLayout.LayoutParams(
                DimenUtil.dpToPx((if (fullscreen) 316 else 268).toFloat()),
                DimenUtil.dpToPx((if (fullscreen) 179 else 141).toFloat())
            )
        params.addRule(CENTER_IN_PARENT)
        addView(bufferSaveToCloudGuide, params)
        bufferSaveToCloudGuide?.visibility = VISIBLE
    }

    /**
     * On a real status change at most one guide is removed, the save-to-cloud guide first: if both
     * were visible the discount guide stays. Layout is refreshed even when the status is
     * unchanged.
     */
    fun setDisplayStatus(status: DisplayStatus) {
        if (status != this.displayStatus) {
            if (isShowingBufferSaveToCloudGuide) {
                removeBufferSaveToCloudGuide()
            } else if (isShowingCloudDiscountGuide) {
                removeCloudDiscountGuide()
            }
        }
        this.displayStatus = status
        updateLayoutParams()
    }

    /**
     * Stores the listener and forwards it to the children that exist now. super is not called, so
     * clicks on this layout itself are not routed to it. Guides built earlier keep their old
     * listener.
     */
    override fun setOnClickListener(
        clickListener: OnClickListener?,
    ) {
        this.clickListener = clickListener
        nonBlockActionTipsView.setTipsAction(clickListener)
        blockActionTipsView.setActionListener(clickListener)
        preCloudLoadingView?.setActionListener(clickListener)
        bufferStrongTipsView?.setSaveToClickListener(clickListener)
        saveCloudWeakButton.setOnClickListener(clickListener)
    }

    /**
     * Builds the centered discount card at sizes fixed by the current status. Local ids 100 to 103
     * only need to be unique inside the card; they chain the BELOW and RIGHT_OF rules. The order
     * is title 100, then content 101, then tip text 103, then the action button. Inside the
     * content box the show price sits to the right of label 102.
     */
    fun showCloudDiscountGuide(
        showPrice: String,
        activityPrice: String,
        acticityShowPrice: String,
        activityDesc: String,
        activityId: String,
    ) {
        cloudDiscountGuide?.let {
            removeView(it)
            cloudDiscountGuide = null
        }
        val fullscreen = displayStatus == DisplayStatus.FullScreen
        cloudDiscountGuide = RelativeLayout(context)
        val guideParams = RelativeLayout.LayoutParams(
            DimenUtil.dpToPx((if (fullscreen) 255 else 235).toFloat()),
            DimenUtil.dpToPx((if (fullscreen) 198 else 159).toFloat())
        )
        val bg = GradientDrawable().apply {
            cornerRadius = DimenUtil.dpToPx(24.0f).toFloat()
            setColor(-0x33ddddde)
        }
        cloudDiscountGuide?.background = bg
        guideParams.addRule(CENTER_IN_PARENT)
        addView(cloudDiscountGuide, guideParams)
        ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("cloud_discount_guide_bg.png"))
            val params = RelativeLayout.LayoutParams(
                DimenUtil.dpToPx((if (fullscreen) 255 else 235).toFloat()),
                DimenUtil.dpToPx(88.0f)
            )
            params.addRule(ALIGN_PARENT_TOP)
            cloudDiscountGuide?.addView(this, params)
        }
        ImageView(context).apply {
            id = 100
            setImageDrawable(ResourceUtil.getDrawable("cloud_discount_guide_title.png"))
            val params = RelativeLayout.LayoutParams(
                DimenUtil.dpToPx((if (fullscreen) 126 else 112).toFloat()),
                DimenUtil.dpToPx((if (fullscreen) 24 else 23).toFloat())
            )
            params.addRule(ALIGN_PARENT_TOP)
            params.addRule(CENTER_HORIZONTAL)
            params.topMargin =
                DimenUtil.dpToPx((if (fullscreen) 20 else 11).toFloat())
            cloudDiscountGuide?.addView(this, params)
        }
        ImageView(context).apply {
            id = ViewId.CLOUD_DISCOUNT_GUIDE_CANCEL.id
            setOnClickListener(this@PlayerCenterView.clickListener)
            setImageDrawable(ResourceUtil.getDrawable("speed_up_guide_close.png"))
            val params = RelativeLayout.LayoutParams(
                DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f)
            )
            params.addRule(ALIGN_PARENT_TOP)
            params.addRule(ALIGN_PARENT_RIGHT)
            params.topMargin = DimenUtil.dpToPx(12.0f)
            params.rightMargin = DimenUtil.dpToPx(12.0f)
            cloudDiscountGuide?.addView(this, params)
        }
        RelativeLayout(context).apply contentLayout@{
            id = 101
            background = ResourceUtil.getDrawable("cloud_discount_content_bg.png")
            val params = RelativeLayout.LayoutParams(
                DimenUtil.dpToPx((if (fullscreen) 193 else 160).toFloat()),
                DimenUtil.dpToPx((if (fullscreen) 54 else 45).toFloat())
            )
            params.topMargin = DimenUtil.dpToPx(8.0f)
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(BELOW, 100)
            cloudDiscountGuide?.addView(this, params)
            TextView(context).apply {
                id = 102
                text = "优惠券"
                setTextColor(Color.WHITE)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtil.dpToPx((if (fullscreen) 12 else 10).toFloat()).toFloat()
                )
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(CENTER_VERTICAL)
                params.addRule(ALIGN_PARENT_LEFT)
                params.leftMargin = DimenUtil.dpToPx((if (fullscreen) 10 else 8).toFloat())
                this@contentLayout.addView(this, params)
            }
            TextView(context).apply {
                text = acticityShowPrice
                setTextColor(Color.WHITE)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtil.dpToPx((if (fullscreen) 14 else 12).toFloat()).toFloat()
                )
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(CENTER_VERTICAL)
                params.addRule(RIGHT_OF, 102)
                params.leftMargin = DimenUtil.dpToPx((if (fullscreen) 8 else 6).toFloat())
                this@contentLayout.addView(this, params)
            }
            TextView(context).apply {
                gravity = RelativeLayout.CENTER_VERTICAL
                text = activityPrice
                setTextColor(-0x96bfda)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtil.dpToPx((if (fullscreen) 12 else 10).toFloat()).toFloat()
                )
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx((if (fullscreen) 16 else 12).toFloat())
                )
                params.addRule(ALIGN_PARENT_RIGHT)
                params.addRule(ALIGN_PARENT_TOP)
                params.rightMargin = DimenUtil.dpToPx((if (fullscreen) 12 else 10).toFloat())
                params.topMargin = DimenUtil.dpToPx((if (fullscreen) 11 else 8).toFloat())
                this@contentLayout.addView(this, params)
            }
            // The struck-through price uses the strike-through paint flag added to the existing
            // flags, so other text flags are kept.
            TextView(context).apply {
                gravity = RelativeLayout.CENTER_VERTICAL
                text = showPrice
                setPaintFlags(paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                setTextColor(-0x96bfda)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtil.dpToPx(12.0f).toFloat()
                )
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(17.0f)
                )
                params.addRule(ALIGN_PARENT_RIGHT)
                params.addRule(ALIGN_PARENT_BOTTOM)
                params.rightMargin = DimenUtil.dpToPx((if (fullscreen) 12 else 10).toFloat())
                params.bottomMargin = DimenUtil.dpToPx((if (fullscreen) 10 else 8).toFloat())
                this@contentLayout.addView(this, params)
            }
        }
        TextView(context).apply {
            id = 103
            text =
                FunctionSwitch.getNegativeExperienceGuideModel().mDiscountGuideTip
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f).toFloat())
            setTextColor(Color.WHITE)
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(BELOW, 101)
            params.topMargin = DimenUtil.dpToPx((if (fullscreen) 9 else 6).toFloat())
            cloudDiscountGuide?.addView(this, params)
        }
        // Action button; activityId goes in the tag so the shared listener can tell which activity
        // was tapped.
        Button(context).apply {
            id = ViewId.CLOUD_DISCOUNT_GUIDE_ACTION.id
            tag = activityId
            gravity = Gravity.CENTER
            text = activityDesc
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f).toFloat())
            setTextColor(Color.WHITE)
            val params = RelativeLayout.LayoutParams(
                DimenUtil.dpToPx((if (fullscreen) 124 else 110).toFloat()),
                DimenUtil.dpToPx((if (fullscreen) 48 else 36).toFloat())
            )
            params.topMargin = DimenUtil.dpToPx((if (fullscreen) 10 else 7).toFloat())
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(BELOW, 103)
            val bg = GradientDrawable().apply {
                cornerRadius = DimenUtil.dpToPx(10.0f).toFloat()
                setColor(-0x21b0cc)
            }
            background = bg
            this.setOnClickListener(this@PlayerCenterView.clickListener)
            cloudDiscountGuide?.addView(this, params)
        }
        cloudDiscountGuide?.visibility = VISIBLE
    }

    /**
     * The resource template is passed through the SVIP-plus text conversion before the resolution
     * name is filled into its placeholder.
     */
    fun showCloudVipResolutionTips(name: String) {
        hintView.setImage(null)
        val format = VideoUtil.toSvipPlusText(ResourceUtil.getString(R.string.video_play_cloud_vip_resolution_tips))
        hintView.setText(format.format(name))
        hintView.setVipTheme(true)
        showViewThenFade(hintView)
    }

    /**
     * Same reset-then-show sequence as showAnthologyLoading, for the episodes loader.
     */
    fun showEpisodesLoading(show: Boolean, page: String) {
        episodesLoadingView.setLoadFailed(false)
        episodesLoadingView.setLoadingPage(page)
        episodesLoadingView.visibility = if (show) VISIBLE else GONE
    }



    /**
     * Shows the blocking error panel and hides loading. Non-video pages get a reopen-page action.
     * Video pages get a refresh action, and the float action is hidden when floatable is false.
     * Both get a save-to-cloud secondary action. It returns early while the floating-permission
     * prompt holds the panel.
     */
    fun showErrorCloudTips(isVideoException: Boolean, isNotVideoPage: Boolean, floatable: Boolean) {

        if (floatingPermissionTipsShown) {
            return
        }
        if (isVideoException) {
            hideLoading()
            if (isNotVideoPage) {
                blockActionTipsView.setTipsText(ResourceUtil.getString(R.string.video_play_error_openpage_tips))
                blockActionTipsView.setPrimaryAction(
                    ResourceUtil.getString(R.string.open_video_page),
                    "",
                    ViewId.ERROR_PANEL_TIPS_REOPEN_PAGE_BTN.id
                )
            } else {
                blockActionTipsView.setTipsText(ResourceUtil.getString(R.string.video_play_error_cloud_tips))
                blockActionTipsView.setPrimaryAction(
                    ResourceUtil.getString(R.string.refresh),
                    "video_refresh.svg",
                    ViewId.TIPS_REFRESH_BTN.id
                )
                if (!floatable) {
                    blockActionTipsView.hideFloatAction()
                }
            }
            blockActionTipsView.setSecondaryAction(
                ResourceUtil.getString(R.string.video_save_to_cloud_btn_text),
                "video_cloud.svg",
                ViewId.TIPS_ERROR_CLOUD_BTN.id
            )
            blockActionTipsView.visibility = VISIBLE
        } else {
            blockActionTipsView.visibility = GONE
        }
    }

    /**
     * Takes over blockActionTipsView for the floating-permission prompt and sets the flag that
     * stops showErrorCloudTips. The continue action reuses the TIPS_REFRESH_BTN id, so the
     * listener handles it on the refresh path.
     */
    fun showFloatingPermissionTips(permissionTips: Boolean) {
        if (permissionTips) {
            floatingPermissionTipsShown = true
            blockActionTipsView.setTipsText(ResourceUtil.getString(R.string.video_play_floating_permission_pause_tips))
            blockActionTipsView.setPrimaryAction(
                ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_continue),
                null,
                ViewId.TIPS_REFRESH_BTN.id
            )
            blockActionTipsView.setSecondaryAction(
                ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_toset2),
                null,
                ViewId.TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN.id
            )
            blockActionTipsView.visibility = VISIBLE
        } else {
            floatingPermissionTipsShown = false
            blockActionTipsView.visibility = GONE
        }
    }

    /**
     * Puts the education tip in the shared bar 48 dp above the bottom and sets educationTipsShown,
     * which stops cloud-entry tips from replacing it. It cancels a pending AI hide. It hides
     * itself after 5000 ms by calling this method with false, which clears the flag.
     */
    fun showFloatingPlayEducationTips(tips: Boolean) {
        if (tips) {
            educationTipsShown = true
            nonBlockActionTipsView.removeCallbacks(aiResolutionTipsHide)
            nonBlockActionTipsView.setTipsText(ResourceUtil.getString(R.string.video_play_floating_permission_tips))
            nonBlockActionTipsView.setTipsActionText(
                ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_toset),
                ViewId.TIPS_FLOAT_PERMISSION_ACTION_BTN.id,
                ResourceUtil.getColor("player_label_text_color")
            )
            nonBlockActionTipsView.setTipsActionDrawable(null)
            nonBlockActionTipsView.setBorder(
                0,
                ResourceUtil.getColor("player_save_to_cloud_tipbar_bg_color")
            )
            val tipsActionBg = GradientDrawable()
            tipsActionBg.setColor(ResourceUtil.getColor("player_save_to_cloud_btn_bg_color"))
            tipsActionBg.cornerRadius = DimenUtil.dpToPx(4.0f).toFloat()
            nonBlockActionTipsView.setTipsActionBgDrawable(tipsActionBg)
            val params: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx(38.0f)
                )
            params.bottomMargin = DimenUtil.dpToPx(48.0f)
            params.addRule(CENTER_HORIZONTAL)
            params.addRule(ALIGN_PARENT_BOTTOM)
            nonBlockActionTipsView.setLayoutParams(params)
            nonBlockActionTipsView.visibility = VISIBLE
            nonBlockActionTipsView.postDelayed(
                Runnable {
                    showFloatingPlayEducationTips(
                        false
                    )
                },
                5000L
            )
        } else {
            educationTipsShown = false
            nonBlockActionTipsView.visibility = GONE
        }
    }

    /**
     * Marks save-cloud tips as shown and reveals only the weak button; isLoadingSaveCloudShown
     * stays false unless the tip bar is also on screen.
     */
    fun showSaveCloudWeakTips(weakTips: String) {
        saveCloudTipsShown = true
        saveCloudWeakButton.text = weakTips
        saveCloudWeakButton.visibility = VISIBLE
    }
}

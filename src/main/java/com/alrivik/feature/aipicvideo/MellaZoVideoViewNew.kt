/*
 * Builds a bottom panel that hosts a picture-generation view and a video-generation view under one
 * tab bar, showing one of them at a time. The init block lays out the tab bar and an empty content
 * container, and setPicView and setVideoView attach the two content views later. A tab switch
 * flips imageSelected, shows one tab's outline pieces and hides the other's, moves the titles, and
 * copies the typed prompt across. Lifecycle, action, command and style calls from BaseMellaZoView
 * go to both children. The panel's own view model feeds only the unread history count.
 */
package com.alrivik.feature.aipicvideo

import search.aitool.AiToolHelper
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.mellazo2.dialog.MellaZoDialog
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState2
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger.MellaZoPanelMode
import com.alrivik.feature.mellazo2.dialog.MellaZoViewNew
import com.alrivik.feature.mellazo2.dialog.BaseMellaZoView
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.aivideo.MellaZoVideoDisplayPrefs
import com.alrivik.feature.searchpage.main.SearchStatKeys
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * FULL_MODE and HALF_MODE show the tab bar, while LESS_MODE and any other mode hide it. Both
 * content views must be set before any tab switch, click or forwarded call, because reading an
 * unset lateinit field throws UninitializedPropertyAccessException.
 */
@SuppressLint("ViewConstructor")
class MellaZoVideoViewNew(
    context: Context,
    val mode: MellaZoPanelMode = MellaZoPanelMode.FULL_MODE,
) : BaseMellaZoView(context), View.OnClickListener {

    /**
     * True while the picture tab is selected. It picks which child gets history and close clicks,
     * which editable view and tool id are returned, which outline pieces onThemeChanged colors,
     * and which display type dismissAfter stores.
     */
    private var imageSelected = true

    /**
     * Assigned only by setPicView.
     */
    private lateinit var mPicView: MellaZoViewNew

    /**
     * Assigned only by setVideoView.
     */
    private lateinit var mVideoView: AiVideoViewNew

    private val mPicIV by lazy {
        ImageView(context)
    }

    private val mPicTV by lazy {
        TextView(context)
    }

    private val mPicBorderLine1 by lazy {
        ImageView(context)
    }

    private val mPicBorderLine2 by lazy {
        ImageView(context)
    }

    private val mPicBorderLine3 by lazy {
        ImageView(context)
    }

    private val mVideoIV by lazy {
        ImageView(context)
    }

    private val mVideoTV by lazy {
        TextView(context)
    }

    private val mVideoBorderLine1 by lazy {
        ImageView(context)
    }

    private val mVideoBorderLine2 by lazy {
        ImageView(context)
    }

    private val mVideoBorderLine3 by lazy {
        ImageView(context)
    }

    private val mVideoBorderLine4 by lazy {
        ImageView(context)
    }

    private val mVideoBorderLine5 by lazy {
        ImageView(context)
    }

    private val mHistoryLayout by lazy {
        FrameLayout(context)
    }


    private val mHistoryCountTV by lazy {
        AppCompatTextView(context)
    }
    
    private val mHistoryTV by lazy {
        AppCompatTextView(context)
    }
    
    private val mCloseIv by lazy {
        ImageView(context)
    }

    private val mTabBar by lazy {
        RelativeLayout(context)
    }

    private val mPicVideoContainer by lazy {
        FrameLayout(context)
    }

    private val mLayout by lazy {
        RelativeLayout(context)
    }

    /**
     * Created in init with this view as its argument, and replaceable through setViewModel.
     * getViewModel returns whichever instance is current.
     */
    private var panelViewModel: MellaZoVideoPanelViewModel? = null
    /**
     * Reused on every size change instead of allocating a new Rect.
     */
    private val clipRect = Rect()
    init {
        // The view model is assigned before initObserve and before the unread-count request at the
        // end of init.
        panelViewModel = MellaZoVideoPanelViewModel(this)
        initObserve()
        // Full width with wrapped height, pinned to the bottom. It holds the tab bar and, below
        // that, the content container.
        addView(mLayout, LinearLayout.LayoutParams(-1, -2).apply {
            gravity = Gravity.BOTTOM
        })
        mTabBar.run {
            // A generated id is needed so that mPicVideoContainer can be placed BELOW the tab bar.
            id = View.generateViewId()
            mLayout.addView(this, RelativeLayout.LayoutParams(-1, -2).apply {
                bottomMargin = DimenUtil.dp(5F)
            })
            mPicIV.run {
                // The icon is 20 dp square at 16 dp from the left, so it ends at 36 dp. showPicTab
                // puts the title at 40 dp, which leaves a 4 dp gap.
                mTabBar.addView(this, RelativeLayout.LayoutParams(DimenUtil.dp(20F), DimenUtil.dp(20F)).apply {
                    leftMargin = DimenUtil.dp(16F)
                    topMargin = DimenUtil.dp(14F)
                })
            }
            // The title has no position rule, so it sits at the tab bar's left edge plus the
            // leftMargin set by the tab switches: 40 dp on the picture tab and 18 dp on the video
            // tab.
            mPicTV.run {
                id = View.generateViewId()
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(16F).toFloat())
                typeface = Typeface.DEFAULT_BOLD
                setOnClickListener(this@MellaZoVideoViewNew)
                text = AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_PIC)
                setPadding(0, DimenUtil.dp(13F), 0, 0)
                mTabBar.addView(this, RelativeLayout.LayoutParams(-2, -2).apply {
                    rightMargin = DimenUtil.dp(4F)
                })
            }
            mPicBorderLine1.run {
                id = View.generateViewId()
                // Corner piece, 32 by 47 dp, placed to the right of the picture title. Its id
                // anchors mPicBorderLine2 and, on the picture tab, the video title.
                mTabBar.addView(this, RelativeLayout.LayoutParams(DimenUtil.dp(32F), DimenUtil.dp(47F)).apply {
                    addRule(RelativeLayout.RIGHT_OF, mPicTV.id)
                })
            }
            mPicBorderLine2.run {
                // A 1 dp line at a 46 dp top margin ends exactly at the bottom of the 47 dp corner
                // piece (46 + 1 = 47). The 15 dp right margin leaves room for mPicBorderLine3.
                mTabBar.addView(this, RelativeLayout.LayoutParams(-1 , DimenUtil.dp(1F)).apply {
                    addRule(RelativeLayout.RIGHT_OF, mPicBorderLine1.id)
                    rightMargin = DimenUtil.dp(15F)
                    topMargin = DimenUtil.dp(46F)
                })
            }
            mPicBorderLine3.run {
                // Bottom-right corner piece, 15 by 16 dp. Neither tab switch hides it, so it shows
                // on both tabs.
                mTabBar.addView(this, RelativeLayout.LayoutParams(DimenUtil.dp(15F), DimenUtil.dp(16F)).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    topMargin = DimenUtil.dp(46F)
                })
            }
            mVideoIV.run {
                id = View.generateViewId()
                // No horizontal rule is set here. showVideoTab places the icon to the right of
                // mVideoBorderLine3.
                mTabBar.addView(this, RelativeLayout.LayoutParams(DimenUtil.dp(20F), DimenUtil.dp(20F)).apply {
                    topMargin = DimenUtil.dp(14F)
                })
            }
            mVideoTV.run {
                id = View.generateViewId()
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(16F).toFloat())
                typeface = Typeface.DEFAULT_BOLD
                setOnClickListener(this@MellaZoVideoViewNew)
                text = AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_VIDEO)
                setPadding(0, DimenUtil.dp(13F), 0, 0)
                // Each tab switch re-anchors this title: to the right of mPicBorderLine1 on the
                // picture tab, and to the right of mVideoIV on the video tab.
                mTabBar.addView(this, RelativeLayout.LayoutParams(-2, -2))
            }
            mVideoBorderLine1.run {
                // Bottom-left corner piece, 15 by 16 dp. It has no horizontal rule, so it sits at
                // the left edge at the same 46 dp height as the lines.
                mTabBar.addView(this, RelativeLayout.LayoutParams(DimenUtil.dp(15F), DimenUtil.dp(16F)).apply {
                    topMargin = DimenUtil.dp(46F)
                })
            }
            mVideoBorderLine3.run {
                id = View.generateViewId()
                // Same 32 by 47 dp size and the same anchor to the right of the picture title as
                // mPicBorderLine1. It ends mVideoBorderLine2 and anchors the video icon on the
                // video tab.
                mTabBar.addView(this, RelativeLayout.LayoutParams(DimenUtil.dp(32F), DimenUtil.dp(47F)).apply {
                    addRule(RelativeLayout.RIGHT_OF, mPicTV.id)
                })
            }
            mVideoBorderLine2.run {
                mTabBar.addView(this, RelativeLayout.LayoutParams(-1 , DimenUtil.dp(1F)).apply {
                    // The line runs from 15 dp, just past the bottom-left corner piece, up to
                    // mVideoBorderLine3.
                    addRule(RelativeLayout.LEFT_OF, mVideoBorderLine3.id)
                    leftMargin = DimenUtil.dp(15F)
                    topMargin = DimenUtil.dp(46F)
                })
            }
            mVideoBorderLine4.run {
                id = View.generateViewId()
                // Corner piece placed 6 dp to the right of the video title.
                mTabBar.addView(this, RelativeLayout.LayoutParams(DimenUtil.dp(32F), DimenUtil.dp(47F)).apply {
                    addRule(RelativeLayout.RIGHT_OF, mVideoTV.id)
                    leftMargin = DimenUtil.dp(6F)
                })
            }
            mVideoBorderLine5.run {
                // Line that runs on to 15 dp before the end, where mPicBorderLine3 closes the
                // outline.
                mTabBar.addView(this, RelativeLayout.LayoutParams(-1 , DimenUtil.dp(1F)).apply {
                    addRule(RelativeLayout.RIGHT_OF, mVideoBorderLine4.id)
                    topMargin = DimenUtil.dp(46F)
                    rightMargin = DimenUtil.dp(15F)
                })
            }
        }

        mHistoryLayout.setOnClickListener(this)

        mTabBar.run {
            // The history chip is 26 dp tall and aligned to the end. Its 44 dp right margin clears
            // the close icon, which takes 12 + 24 = 36 dp, leaving an 8 dp gap.
            mTabBar.addView(mHistoryLayout, RelativeLayout.LayoutParams(-2, DimenUtil.dp(26F)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dp(11F)
                rightMargin = DimenUtil.dp(44F)
            })
            mHistoryTV.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12F).toFloat())
                paint.isFakeBoldText = true
                gravity = Gravity.CENTER
                id = View.generateViewId()
                mHistoryTV.text = "创作记录"
                mHistoryLayout.addView(this, FrameLayout.LayoutParams(-2, -2).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = DimenUtil.dp(10F)
                    rightMargin = DimenUtil.dp(10F)
                })
            }
            mHistoryCountTV.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(9F).toFloat())
                gravity = Gravity.CENTER
                // The badge starts 12 dp square, and updateHistoryCount widens it for larger
                // counts.
                mHistoryLayout.addView(this, FrameLayout.LayoutParams(DimenUtil.dp(12F), DimenUtil.dp(12F)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = DimenUtil.dp(61F)
                    rightMargin = DimenUtil.dp(7F)
                })
            }
            // Hides the badge until a real count arrives.
            updateHistoryCount(0)
        }
        mCloseIv.setOnClickListener(this)
        mTabBar.run {
            // Close icon, 24 dp square, 12 dp in from the top-right corner.
            mTabBar.addView(mCloseIv, RelativeLayout.LayoutParams(DimenUtil.dp(24F), DimenUtil.dp(24F)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dp(12F)
                rightMargin = DimenUtil.dp(12F)
            })
        }
        mLayout.run {
            // The container starts empty and is filled by setPicView and setVideoView.
            addView(mPicVideoContainer, RelativeLayout.LayoutParams(-1, -2).apply {
                addRule(RelativeLayout.BELOW, mTabBar.id)
            })
        }
        // imageSelected is still true at this point, so only the picture-tab pieces receive
        // drawables here.
        onThemeChanged()
        when (mode) {
            MellaZoPanelMode.FULL_MODE -> {
                mTabBar.visibility = View.VISIBLE
            }
            MellaZoPanelMode.HALF_MODE -> {
                mTabBar.visibility = View.VISIBLE
            }
            MellaZoPanelMode.LESS_MODE -> {
                mTabBar.visibility = View.GONE
            }
            else -> {
                mTabBar.visibility = View.GONE
            }
        }
        // The result is shown when an UnreadHistoryCount state reaches renderState.
        getViewModel()?.requestUnreadHistoryCount()
    }

    // Switches to the picture tab and carries over the prompt typed in the video tab
    private fun showPicTab() {
        // Sets the flag to true, the opposite of what showVideoTab sets.
        AiVideoCallbackRouter.setUseDefaultCallback(true)
        // The prompt is read before the video view is hidden. It is copied only if it is
        // non-empty, so an empty video prompt does not wipe text already in the picture editor.
        var content = mVideoView.getSearchEdit()?.getInputText()
        imageSelected = true
        mVideoBorderLine1.visibility = View.GONE
        mVideoBorderLine2.visibility = View.GONE
        mVideoBorderLine3.visibility = View.GONE
        mVideoBorderLine4.visibility = View.GONE
        mVideoBorderLine5.visibility = View.GONE
        mVideoIV.visibility = View.GONE
        (mVideoTV.layoutParams as RelativeLayout.LayoutParams).run {
            removeRule(RelativeLayout.RIGHT_OF)
            addRule(RelativeLayout.RIGHT_OF, mPicBorderLine1.id)
            leftMargin = DimenUtil.dp(3F)
        }
        mVideoView.visibility = View.GONE
        mPicBorderLine1.visibility = View.VISIBLE
        mPicBorderLine2.visibility = View.VISIBLE
        mPicIV.visibility = View.VISIBLE
        (mPicTV.layoutParams as RelativeLayout.LayoutParams).run {
            leftMargin = DimenUtil.dp(40F)
        }
        mPicView.visibility = View.VISIBLE
        // Called after imageSelected flips, so the now-visible picture pieces get drawables and
        // the title colors swap.
        onThemeChanged()
        if (!content.isNullOrEmpty()) {
            mPicView.getSearchEdit()?.setInputText(content)
        }
        mPicView.ensureUtStatPage()
    }

    // Switches to the video tab and carries over the prompt typed in the picture tab
    private fun showVideoTab() {
        AiVideoCallbackRouter.setUseDefaultCallback(false)
        // Mirrors showPicTab: the picture prompt is read before the picture view is hidden, and it
        // is copied only when it is non-empty.
        var content = mPicView.getSearchEdit()?.getInputText()
        imageSelected = false
        mPicBorderLine1.visibility = View.GONE
        mPicBorderLine2.visibility = View.GONE
        mPicIV.visibility = View.GONE
        (mPicTV.layoutParams as RelativeLayout.LayoutParams).run {
            leftMargin = DimenUtil.dp(18F)
        }
        mPicView.visibility = View.GONE
        mVideoBorderLine1.visibility = View.VISIBLE
        mVideoBorderLine2.visibility = View.VISIBLE
        mVideoBorderLine3.visibility = View.VISIBLE
        mVideoBorderLine4.visibility = View.VISIBLE
        mVideoBorderLine5.visibility = View.VISIBLE
        mVideoIV.visibility = View.VISIBLE
        (mVideoIV.layoutParams as RelativeLayout.LayoutParams).run {
            // addRule with the same verb replaces any earlier anchor, so repeating this on each
            // switch is harmless.
            addRule(RelativeLayout.RIGHT_OF, mVideoBorderLine3.id)
            leftMargin = DimenUtil.dp(4F)
        }
        (mVideoTV.layoutParams as RelativeLayout.LayoutParams).run {
            removeRule(RelativeLayout.RIGHT_OF)
            addRule(RelativeLayout.RIGHT_OF, mVideoIV.id)
            leftMargin = DimenUtil.dp(5F)
        }
        mVideoView.visibility = View.VISIBLE
        // Re-themes after the flag flips so the five video outline pieces receive their drawables
        // and colors.
        onThemeChanged()
        if (!content.isNullOrEmpty()) {
            mVideoView.getSearchEdit()?.setInputText(content)
        }
        mVideoView.ensureUtStatPage()
    }

    /**
     * The width grows with the digit count: 5 shows "5" at 12 dp, 42 shows "42" at 18 dp, and 150
     * shows "99+" at 24 dp. Zero or a negative count hides the badge, clears its text and resets
     * the width to 12 dp.
     */
    private fun updateHistoryCount(count: Int) {
        // The width is written into the badge's existing layout params object.
        mHistoryCountTV.layoutParams.apply {
            if (count > 0) {
                mHistoryCountTV.visibility = View.VISIBLE

                if (count > 99) {
                    mHistoryCountTV.text = "99+"
                    width = DimenUtil.dp(24F)
                } else if (count > 9) {
                    mHistoryCountTV.text = count.toString()
                    width = DimenUtil.dp(18F)
                } else {
                    mHistoryCountTV.text = count.toString()
                    width = DimenUtil.dp(12F)
                }
            } else {
                width = DimenUtil.dp(12F)
                mHistoryCountTV.visibility = View.GONE
                mHistoryCountTV.text = ""
            }
        }
    }

    /**
     * Forwarded to both children, picture first, whichever tab is selected. The other lifecycle,
     * command, style and refresh overrides below follow the same pattern.
     */
    override fun handleAction(dialog: MellaZoDialog) {
        mPicView.handleAction(dialog)
        mVideoView.handleAction(dialog)
    }

    override fun dismissAfter() {
        mPicView.dismissAfter()
        mVideoView.dismissAfter()
        // After both children finish dismissing, the tab in use is stored through
        // MellaZoVideoDisplayPrefs.
        MellaZoVideoDisplayPrefs.saveDisplayType(if (imageSelected) {
            MellaZoVideoDisplayType.IMAGE
        } else {
            MellaZoVideoDisplayType.VIDEO
        })
    }

    override fun dismissBefore() {
        mPicView.dismissBefore()
        mVideoView.dismissBefore()
    }

    override suspend fun renderState(state: MellaZoDialogState) {
        // Only the unread-history state is handled here. The other states reach the children
        // through `handleCommand`.
        if (state is MellaZoDialogState.UnreadHistoryCount) {
            updateHistoryCount(state.data)
        }
    }

    override suspend fun handleCommand(command: MellaZoDialogState2) {
        mPicView.handleCommand(command)
        mVideoView.handleCommand(command)
    }

    override fun applyStyle(style: Int) {
        mPicView.applyStyle(style)
        mVideoView.applyStyle(style)
    }

    override fun showAfter() {
        mPicView.showAfter()
        mVideoView.showAfter()
    }

    override fun showBefore() {
        mPicView.showBefore()
        mVideoView.showBefore()
    }

    override fun refreshView() {
        mPicView.refreshView()
        mVideoView.refreshView()
    }

    fun setPicView(picView: MellaZoViewNew) {
        // Added at full width with wrapped height, with its description area hidden. It is made
        // visible only when the picture tab is selected; otherwise its visibility is left
        // unchanged.
        mPicVideoContainer.addView(picView, -1, -2)
        picView.hideDescContainer()
        if (imageSelected) {
            picView.visibility = View.VISIBLE
        }
        mPicView = picView
    }

    fun setVideoView(videoView: AiVideoViewNew) {
        // Fills the container in both directions. It is made visible only when the video tab is
        // selected.
        mPicVideoContainer.addView(videoView, -1, -1)
        if (!imageSelected) {
            videoView.visibility = View.VISIBLE
        }
        mVideoView = videoView
    }

    /**
     * Any value other than IMAGE selects the video tab.
     */
    fun switchDisplayType(displayType: MellaZoVideoDisplayType) {
        if (displayType == MellaZoVideoDisplayType.IMAGE) {
            showPicTab()
        } else {
            showVideoTab()
        }
    }

    /**
     * Compares the clicked view against the two titles, the history chip and the close icon. Any
     * other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == mPicTV) {
            showPicTab()
        } else if (v == mVideoTV) {
            showVideoTab()
        } else if (v == mHistoryLayout) {
            if (imageSelected) {
                // Asks the selected child's view model to jump to history, then dismisses that
                // child's dialog. Each step is skipped when its target is null.
                mPicView.getViewModel()?.sendIntent(MellaZoDialogAction.JumpHistory(true))
                mPicView.getDialog()?.dismiss()
            } else {
                mVideoView.getViewModel()?.sendIntent(MellaZoDialogAction.JumpHistory(true))
                mVideoView.dialog?.dismiss()
            }
        } else if (v == mCloseIv) {
            // The close click is logged before the selected child's dialog is dismissed.
            StatAgent.onClick(SearchStatKeys.AI_PANEL_CLOSE_CLICK)
            if (imageSelected) {
                mPicView.getDialog()?.dismiss()
            } else {
                mVideoView.dialog?.dismiss()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The clip bounds follow the new size, so anything drawn beyond the panel is cut off.
        clipRect.run {
            set(0, 0, w, h)
            clipBounds = this
        }
    }

    fun onThemeChanged() {
        // Only the selected tab's outline pieces get drawables and color filters, because the
        // switch methods hide the other tab's pieces. The selected title turns Text_Black and the
        // other turns Text_Grey2.
        if (imageSelected) {
            mPicBorderLine1.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png"))
            mPicBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            mPicBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            mPicTV.setTextColor(ResourceUtil.getColor("Text_Black"))
            mVideoTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        } else {
            mVideoBorderLine1.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_left_bottom.png"))
            mVideoBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            mVideoBorderLine3.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_left_top.png"))
            mVideoBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine4.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png"))
            mVideoBorderLine4.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine5.setBackgroundColor(ResourceUtil.getColor("Line"))
            mPicTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            mVideoTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        }
        // mPicBorderLine3 is visible on both tabs, so it is themed outside the branch.
        mPicBorderLine3.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_Bottom.png"))
        mPicBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))
        AiToolHelper.loadToolIcon(mPicIV, QkEvoSearchAiConfig.AI_PIC)
        AiToolHelper.loadToolIcon(mVideoIV, QkEvoSearchAiConfig.AI_VIDEO)
        mCloseIv.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_panel_close.png"))
        // A 13 dp radius on the 26 dp tall chip gives it fully rounded ends.
        mHistoryLayout.background = ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dp(13F), DimenUtil.dp(13F), DimenUtil.dp(13F), DimenUtil.dp(13F), ResourceUtil.getColor("Button_Grey"))
        mHistoryCountTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        // A 6 dp radius on the 12 dp badge makes a circle for one digit and a pill once it is
        // widened to 18 or 24 dp.
        mHistoryCountTV.background = ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dp(6F), DimenUtil.dp(6F), DimenUtil.dp(6F), DimenUtil.dp(6F), ResourceUtil.getColor("Button_Blue"))
        mHistoryTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        mLayout.background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dp(16F), 
            DimenUtil.dp(16F), 
            DimenUtil.dp(16F), 
            DimenUtil.dp(16F), 
            ResourceUtil.getColor("OnPage_Bg_White")
        )
    }

    /**
     * Returns the selected child's deep-think button visibility. It returns null when that child's
     * editor or button is null.
     */
    fun getAiDeepThinkBtnVisibility(): Int? {
        return if (imageSelected) {
            (mPicView.getSearchEditor()?.mellaZoDeepThinkBtn?.visibility)?.toInt()
        } else {
            (mVideoView.searchEditor?.mellaZoDeepThinkBtn?.visibility)?.toInt()
        }
    }

    /**
     * The same listener is set on both children so it keeps working after a tab switch. A child
     * without an editor or button is skipped.
     */
    fun setOnUIChangeListener(listener: MellaZoDeepThinkBtn.UiChangeListener) {
        mPicView.getSearchEditor()?.mellaZoDeepThinkBtn?.setOnUIChangeListener(listener)
        mVideoView.searchEditor?.mellaZoDeepThinkBtn?.setOnUIChangeListener(listener)
    }

    /**
     * Declared nullable, but it returns the lateinit field, which throws if setPicView has not
     * run.
     */
    fun getMellaZoViewNew(): MellaZoViewNew? {
        return mPicView
    }

    fun getAiVideoViewNew(): AiVideoViewNew? {
        return mVideoView
    }

    /**
     * Returns the selected child's editor.
     */
    override fun getEditableView(): AppCompatEditText {
        return if (imageSelected) {
            mPicView.getEditableView()
        } else {
            mVideoView.getEditableView()
        }
    }

    fun getToolId(): String {
        return if (imageSelected) {
            "ai_pic"
        } else {
            "ai_video"
        }
    }

    /**
     * Replaces the instance created in init, and null is accepted. Later getViewModel calls return
     * this value.
     */
    fun setViewModel(viewModel: MellaZoVideoPanelViewModel?) {
        panelViewModel = viewModel
    }

    override fun getViewModel(): MellaZoVideoPanelViewModel? {
        return panelViewModel
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}

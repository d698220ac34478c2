/*
 * Builds a play-speed panel that stacks an optional VIP header, a title, a slider and a
 * five-column grid of preset speeds, and lets the user pick a speed by dragging or by tapping a
 * preset. show() must run before any interaction, because it creates speedStatData, picks the
 * presets from the device's maximum speed, sets the slider, fills the grid and computes
 * speedUnlocked, which SpeedLevelListener reads. A grid tap marks one item as selected and posts
 * applyPlaySpeed. That method either dispatches the speed to the current item store or opens the
 * pay dialog, and in both cases it then closes the speed dialog through the page store.
 */
package com.alrivik.feature.player.floatmore

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import cms.PelreTo
import app.player.speed.SpeedViewClickListener
import app.sysinfo.DimenUtil
import app.video.VideoUtil
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdatePlaySpeedMiddlewareAction
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.floatmore.SimpleTextGridMenuAdapter.MenuItemInfo
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtil
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.playspeed.slider.MiniPlaySpeedSliderView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.ui.resource.ResourceUtil

class VideoPlaySpeedView(context: Context, val storeManager: SeriesVideoStoreManager) :
    AbstractVideoPanel(context, true) {
    /**
     * Stays null until show() runs; grid taps assert that it is non-null.
     */
    var speedStatData: PlaySpeedUtil.SpeedConstants? = null
        private set
    /**
     * show() hands this same list to the adapter, so clearing flags here changes what the adapter
     * draws after notifyDataSetChanged.
     */
    private var menuItems = ArrayList<MenuItemInfo>()
    /**
     * Starts true and is recomputed on each show(); the slider listener checks it before applying
     * or reporting anything.
     */
    internal var speedUnlocked: Boolean = true
    private lateinit var contentLayout : LinearLayout
    private lateinit var vipHeader : CloudVipHeaderView
    private lateinit var titleView : TextView
    private lateinit var speedSlider : MiniPlaySpeedSliderView
    private lateinit var speedGrid : GridView
    private lateinit var gridAdapter : SimpleTextGridMenuAdapter
    init {
        id = ViewId.POPUP_PLAY_SPEED.id
        contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        addView(contentLayout, FrameLayout.LayoutParams(-1, -1))

        vipHeader = CloudVipHeaderView(context, false, null)
        vipHeader.setOnClickListener(SpeedViewClickListener())
        // Kept hidden until show() receives showPaymentHeader.
        vipHeader.visibility = GONE
        contentLayout.addView(vipHeader, LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(40f)))

        titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(20f))
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        titleView.text = ResourceUtil.getString(R.string.video_play_speed_panel_title)
        contentLayout.addView(titleView, LinearLayout.LayoutParams(-1, -2).also {
            it.gravity = Gravity.TOP or Gravity.LEFT
            it.topMargin = DimenUtil.dpToPx(30f)
            it.leftMargin = DimenUtil.dpToPx(30f)
        })

        speedSlider = MiniPlaySpeedSliderView(context)
        // The listener keeps a reference to this panel so it can read speedUnlocked and
        // storeManager.
        speedSlider.setLevelChangedListener(SpeedLevelListener(this))
        contentLayout.addView(speedSlider, LinearLayout.LayoutParams(-1, -2).also {
            it.gravity = Gravity.TOP or Gravity.LEFT
            it.leftMargin = DimenUtil.dpToPx(30f)
            it.rightMargin = DimenUtil.dpToPx(30f)
        })

        speedGrid = GridView(this.context)
        // Every branch in show() yields exactly five presets, so they fit on one row.
        speedGrid.numColumns = 5
        // A transparent selector leaves the cell background drawn by the adapter as the only
        // selection cue.
        speedGrid.selector = ColorDrawable(Color.TRANSPARENT)
        speedGrid.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        speedGrid.horizontalSpacing = DimenUtil.dpToPx(10f)
        speedGrid.verticalSpacing = DimenUtil.dpToPx(10f)
        speedGrid.gravity = Gravity.CENTER
        gridAdapter = SimpleTextGridMenuAdapter()
        speedGrid.adapter = gridAdapter
        contentLayout.addView(speedGrid, LinearLayout.LayoutParams(-1, -2).also {
            it.topMargin = DimenUtil.dpToPx(20f)
            it.leftMargin = DimenUtil.dpToPx(30f)
            it.rightMargin = DimenUtil.dpToPx(30f)
        })
        // Clears every flag first so that exactly one preset stays highlighted, then finds the
        // tapped item through the tag set in getView.
        speedGrid.onItemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->
            for (info in menuItems) {
                info.isSelected = false
            }
            val info = view.tag as MenuItemInfo
            info.isSelected = true
            gridAdapter!!.notifyDataSetChanged()
            val speed = info.speed as PlaySpeed
            // Requires the stat data created by show()
            speedStatData!!
            speedStatData!!
            // Runs the apply step on a later pass of the UI message queue, after this click
            // handler returns.
            post { applyPlaySpeed(this, speed) }
        }
    }

    /**
     * Reapplies the same grid column and spacing values that init sets.
     */
    override fun focusContent() {
        speedGrid.numColumns = 5
        speedGrid.horizontalSpacing = DimenUtil.dpToPx(10f)
        speedGrid.verticalSpacing = DimenUtil.dpToPx(10f)
    }

    override fun getPanelWidth(): Int {
        // From the bottom the panel is full width and 270dp tall; from any other side it is 264dp
        // wide and full height.
        return if (mShowFrom == ShowFrom.Bottom) -1 else DimenUtil.dpToPx(264f)
    }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(270f) else -1
    }

    fun show(curSpeed: PlaySpeed, showPaymentHeader: Boolean, isSvip: Boolean) {
        speedStatData = PlaySpeedUtil.SpeedConstants()
        menuItems = ArrayList()
        // A maximum of at least SPEED_500 ends the list with SPEED_500; one between SPEED_300 and
        // SPEED_500 ends it with SPEED_300; anything lower starts the list at SPEED_050 and stops
        // at SPEED_200.
        val maxSpeed = VideoUtil.getMaxPlaySpeed()
        val speeds = when {
            maxSpeed >= PlaySpeed.SPEED_500.value -> {
                arrayOf(
                    PlaySpeed.SPEED_100,
                    PlaySpeed.SPEED_120,
                    PlaySpeed.SPEED_150,
                    PlaySpeed.SPEED_200,
                    PlaySpeed.SPEED_500,
                )
            }

            maxSpeed >= PlaySpeed.SPEED_300.value -> {
                arrayOf(
                    PlaySpeed.SPEED_100,
                    PlaySpeed.SPEED_120,
                    PlaySpeed.SPEED_150,
                    PlaySpeed.SPEED_200,
                    PlaySpeed.SPEED_300,
                )
            }

            else -> {
                arrayOf(
                    PlaySpeed.SPEED_050,
                    PlaySpeed.SPEED_100,
                    PlaySpeed.SPEED_120,
                    PlaySpeed.SPEED_150,
                    PlaySpeed.SPEED_200,
                )
            }
        }
        speeds.forEach {
            menuItems.add(MenuItemInfo().also { mi ->
                mi.speed = it
                mi.text = it.getValueStr()
                // No preset is highlighted on open, even if curSpeed matches one; only the slider
                // shows the current speed.
                mi.isSelected = false
            })
        }
        speedSlider.setLevel(PlaySpeedUtil.speedToStep(curSpeed.value))
        gridAdapter.setItems(menuItems)
        speedGrid.requestFocus()
        vipHeader.visibility = if (showPaymentHeader) VISIBLE else GONE
        // Speed is unlocked for an SVIP user or whenever payment is disabled.
        speedUnlocked = isSvip || !PlaySpeedUtil.isPaymentEnabled();
        val vipHeaderTitle = if (isSvip) {
            PelreTo.getParam("play_speed_payment_mini_header_tips_svip", "正在尊享SVIP特权，可无限制使用倍速播放")
        } else {
            PelreTo.getParam("play_speed_payment_mini_header_tips", "SVIP尊享5倍速、自定义无极倍速播放")
        }
        vipHeader.bind(vipHeaderTitle, !isSvip, false)
        // Applies the theme colours after the content is set, so a reopened panel matches the
        // current theme.
        onThemeChanged()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        speedSlider.applyStyles()
        vipHeader.onThemeChanged()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun applyPlaySpeed(view: VideoPlaySpeedView, speed: PlaySpeed) {
            val storeManager = view.storeManager
            // A paid speed without access opens the pay dialog instead of being applied
            if (!(PlaySpeedUtil.isPaymentEnabled() && PlaySpeedUtil.isCustomSpeed(speed) && !CloudPlayerServiceProxy.instance.isLogin)) {
                // Reported before the dispatch, so the stat carries the previous speed.
                KmpVideoUtStatHelper.instance.reportPlaySpeed(
                    create(
                        storeManager.pageStore, storeManager.currentItemStore.value
                    ), storeManager.currentItemStore.value?.state?.value?.playSpeedInfo?.playSpeed?.getValueStr()
                )
                storeManager.currentItemStore.value?.dispatch(UpdatePlaySpeedMiddlewareAction(PlaySpeedInfo(speed)))
            } else {
                storeManager.currentItemStore.value?.sendEffect(PlayerEvent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_PLAY_SPEED))
            }
            // Sent on both paths, so the speed dialog closes whether the speed was applied or the
            // pay dialog was shown.
            storeManager.pageStore.sendEffect(PlayerEvent2.OnShowPlaySpeedDialog(false))
        }
    }
}

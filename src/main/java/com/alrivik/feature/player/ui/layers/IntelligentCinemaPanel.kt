/*
 * Shows a player panel that lists video resolutions and audio effects in two RecyclerViews, which
 * are inflated and wired once in init. setResolutionData copies the caller's resolutions and sorts
 * them with ResolutionSorter when the list is empty or any entry lacks a displayTitle. It may
 * append an SVIP entry, reverses the list for display and marks the current resolution as
 * selected; it also sets the selected audio effect and which audio info the audio list shows.
 * focusContent then sizes items and margins for bottom or side placement, read from the inherited
 * mShowFrom, and swaps both lists from horizontal rows to three-column grids.
 */
package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.resolution.IntelligentCinemaAudioAdapter
import com.alrivik.feature.player.ui.view.resolution.IntelligentCinemaResolutionAdapter
import com.alrivik.feature.video.player.view.resolution.SpacingItemDecoration

import app.context2.DeviceUtils
import app.sysinfo.DimenUtil
import app.video.VideoUtil

import java.util.ArrayList
import java.util.Collections

import collection.CollectionUtils
import resolution.ResolutionSorter

@SuppressLint("ViewConstructor")
class IntelligentCinemaPanel(context: Context) : AbstractVideoPanel(context) {

    private var scrollView: NestedScrollView? = null

    private var rootLayout: LinearLayout? = null
    private var videoResolutionRecycler: RecyclerView? = null
    private var audioResolutionRecycler: RecyclerView? = null
    private var videoResolutionContainer: LinearLayout? = null
    private var audioResolutionContainer: LinearLayout? = null
    /**
     * Horizontal manager set in init; focusContent replaces it with bottomGridLayoutManager, so it
     * only applies until the first focusContent call.
     */
    private var videoLayoutManager: LinearLayoutManager? = null

    // resolution
    private var resolutionAdapter: IntelligentCinemaResolutionAdapter? = null
    /**
     * Holds this panel's own copies of the caller's resolutions; cleared and refilled on each
     * setResolutionData, and replaced by a new list when sorted.
     */
    private var resolutionList: MutableList<Resolution> = emptyList<Resolution>().toMutableList()
    private var currentResolution: Resolution? = null

    // audio
    private var audioAdapter: IntelligentCinemaAudioAdapter? = null
    private var audioLayoutManager: LinearLayoutManager? = null

    var panelListener: PanelActionListener? = null

    /**
     * Portrait item size computed in focusContent; stays 0 until a positive width is computed, and
     * keeps its last value whenever the computed width is not positive.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * Landscape counterpart of itemWidth and itemHeight, with the same rule for non-positive
     * widths.
     */
    private var landscapeItemWidth = 0
    private var landscapeItemHeight = 0

    /**
     * Two separate three-span grids, because a RecyclerView LayoutManager can be attached to only
     * one RecyclerView at a time; in both placements this one serves the video list and
     * sideGridLayoutManager the audio list.
     */
    private var bottomGridLayoutManager: GridLayoutManager? = null
    private var sideGridLayoutManager: GridLayoutManager? = null

    init {
        // Inflates into this view itself (attachToRoot true), so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.video_resolution_intelligent_cinema_panel_clouddrive, this, true)
        id = ViewId.FULL_RESOLUTION_PANEL.id
        // -1 is MATCH_PARENT for both width and height.
        layoutParams = FrameLayout.LayoutParams(-1, -1)
        scrollView = findViewById(R.id.llt_intelligent_cinema_scroll)
        rootLayout = findViewById(R.id.llt_intelligent_cinema_root)
        videoResolutionRecycler = findViewById(R.id.rv_video_resolution_panel)
        audioResolutionRecycler = findViewById(R.id.rv_audio_resolution_panel)
        videoResolutionContainer = findViewById(R.id.llt_video_resolution_panel)
        audioResolutionContainer = findViewById(R.id.llt_audio_resolution_panel)

        bottomGridLayoutManager = GridLayoutManager(context, 3)
        sideGridLayoutManager = GridLayoutManager(context, 3)

        // init resolution
        videoLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        resolutionAdapter = IntelligentCinemaResolutionAdapter()
        videoResolutionRecycler!!.adapter = resolutionAdapter
        // Nested scrolling is off so the list does not take part in nested scrolling with the
        // outer NestedScrollView.
        videoResolutionRecycler!!.isNestedScrollingEnabled = false
        videoResolutionRecycler!!.layoutManager = videoLayoutManager
        videoResolutionRecycler!!.addItemDecoration(SpacingItemDecoration(DimenUtil.dp(5f)))

        // init audio
        audioLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        audioAdapter = IntelligentCinemaAudioAdapter()
        audioResolutionRecycler!!.isNestedScrollingEnabled = false
        audioResolutionRecycler!!.adapter = audioAdapter
        audioResolutionRecycler!!.layoutManager = audioLayoutManager
        audioResolutionRecycler!!.addItemDecoration(SpacingItemDecoration(DimenUtil.dp(5f)))
        // Centered until focusContent sets BOTTOM for bottom placement or keeps CENTER for the
        // sides.
        rootLayout!!.gravity = Gravity.CENTER
        resolutionAdapter!!.setResolutionListener(IntelligentCinemaResolutionListener(this))
    }

    /**
     * Bottom placement spans the full width and wraps its height; side placement wraps its width
     * and fills the height.
     */
    override fun getPanelWidth(): Int =
        if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getPanelHeight(): Int =
        if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Expects init to have run so every view and adapter is non-null; curResolution becomes
     * currentResolution and is matched by name against the list to pick the selected item.
     */
    fun setResolutionData(
        resolutionList: List<Resolution>,
        curResolution: Resolution,
        curAudioEffect: AudioEffect,
        audioInfo: Audio?,
        isAudioDisabled: Boolean
    ) {
        // Each new data set is shown from the top of the scroll view.
        scrollView!!.scrollTo(0, 0)

        this.resolutionList.clear()
        for (resolution in resolutionList) {
            this.resolutionList.add(resolution.deepCopy())
        }

        currentResolution = curResolution

        // 列表为空或存在未设置displayTitle的清晰度时，手动进行排序
        var hasEmptyDisplayTitle = false
        // Sorting is triggered by an empty list or by the first entry with an empty displayTitle;
        // when every entry has a title, the caller's order is kept.
        if (!CollectionUtils.isEmpty(this.resolutionList)) {
            for (resolution in this.resolutionList) {
                if (TextUtils.isEmpty(resolution.displayTitle)) {
                    hasEmptyDisplayTitle = true
                    break
                }
            }
        } else {
            hasEmptyDisplayTitle = true
        }
        if (hasEmptyDisplayTitle) {
            // Replaces the field with a new mutable list built from the sorter's result.
            this.resolutionList = ResolutionSorter.sort(this.resolutionList).toMutableList()
        }

        val finalResolutionList: MutableList<Resolution>
        // An empty list gets no SVIP entry, and the adapter is refreshed below with an empty list.
        if (CollectionUtils.isEmpty(this.resolutionList)) {
            finalResolutionList = ArrayList()
        } else {
            // Copies the list so that the SVIP entry and the reversal below leave resolutionList
            // unchanged.
            finalResolutionList = ArrayList(this.resolutionList)
            // 判断是否要添加svip入口，条件：当前用户非svip&&svip入口开关打开&&不在智影下
            if (!MemberModel.getInstance().isSvipOrZVip
                && VideoUtil.isSvipEntryTextEnabled()
                && !VideoUtil.isIntelligentCinemaEnabled() // 在智影下不显示svip入口
            ) {
                // The synthetic entry gets displayType 2 and the configured entry text as its
                // title; it is appended last, so after the reversal it becomes the first displayed
                // item.
                val resolution = Resolution()
                resolution.displayType = 2
                resolution.displayTitle = VideoUtil.getSvipEntryText()
                finalResolutionList.add(resolution)
            }
        }
        if (!CollectionUtils.isEmpty(finalResolutionList)) {

            // Display order is the reverse of the sorted order; for example, [A, B, C, SVIP] is
            // shown as [SVIP, C, B, A].
            Collections.reverse(finalResolutionList)

        }
        // 添加数据后刷新adapter
        resolutionAdapter!!.setResolutions(finalResolutionList)

        // 设置选中音效
        audioAdapter!!.setSelectedEffect(curAudioEffect)
        // M3U8 streams and disabled audio both pass null to refreshItems instead of audioInfo.
        if (isAudioDisabled || curResolution.isFormatM3u8()) {
            audioAdapter!!.refreshItems(null)
        } else {
            audioAdapter!!.refreshItems(audioInfo)
        }

        // 计算出当前选中的清晰度位置
        val reserveSelectedResolutionPos =
            findReserveSelectedResolutionIndex(currentResolution!!, finalResolutionList.asReversed())
        // asReversed() above gives back the order before reversal, and the helper maps the match
        // into display order. For example, current B in [A, B, C, SVIP] is found at i = 1, giving
        // 4 - 1 - 1 = 2, and the display list [SVIP, C, B, A] has B at position 2.
        if (reserveSelectedResolutionPos >= 0) {
            resolutionAdapter!!.setSelectedIndex(reserveSelectedResolutionPos)
        }
    }

    /**
     * Compares by name with TextUtils.equals, so two null names also match, and the first match
     * wins; with no match or an empty list it returns 0, which selects the first displayed item.
     */
    private fun findReserveSelectedResolutionIndex(currentResolution: Resolution, resolutionList: List<Resolution>): Int {
        var index = 0
        if (!CollectionUtils.isEmpty(resolutionList)) {
            val size = resolutionList.size
            for (i in 0 until size) {
                if (TextUtils.equals(currentResolution.name, resolutionList[i].name)) {
                    // 展示时列表已反转，换算为反转后的位置
                    index = size - 1 - i
                    break
                }
            }
        }
        return index
    }

    /**
     * The listener goes to the audio adapter only; resolution clicks go through the
     * IntelligentCinemaResolutionListener set in init.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        audioAdapter!!.setOnItemClickListener(listener)
    }

    /**
     * Same effect as assigning the public panelListener directly.
     */
    fun setIntelligentCinemaPanelListener(listener: PanelActionListener) {
        panelListener = listener
    }

    fun selectResolution(resolution: Resolution, fromUser: Boolean) {
    }

    /**
     * Bottom placement uses the full screen width, and any other value uses a side width capped at
     * 60% of device height. In both cases the width minus 70dp is split into three columns with a
     * height of two-thirds of the width, 20dp margins go on the outer edges of both sections, and
     * both lists switch to the three-span grids.
     */
    override fun focusContent() {
        val videoLl = videoResolutionContainer!!.layoutParams as LinearLayout.LayoutParams
        val audioLl = audioResolutionContainer!!.layoutParams as LinearLayout.LayoutParams
        if (mShowFrom == ShowFrom.Bottom) {
            // 竖屏
            val width: Int = if (DeviceUtils.isPad()) {
                // Tablets use ScreenMetrics.getScreenWidth; other devices use getDeviceWidth.
                ScreenMetrics.getScreenWidth()
            } else {
                ScreenMetrics.getDeviceWidth()
            }

            // For example, a width of 1080px with dp(70f) = 210px gives (1080 - 210) / 3 = 290,
            // and the height is 290 * 70 / 105 = 193 after integer division.
            val itemW: Int = (width - DimenUtil.dp(70f)) / 3
            if (itemW > 0) {
                // 宽高比100：150
                itemHeight = itemW * 70 /105
                itemWidth = itemW
            }
            val padding: Int = DimenUtil.dp(20f)
            videoLl.topMargin = padding
            videoLl.leftMargin = padding
            videoLl.rightMargin = padding
            audioLl.leftMargin = padding
            audioLl.rightMargin = padding
            audioLl.bottomMargin = padding

            // Both adapters get the same size so video and audio cells line up.
            audioAdapter!!.setItemSize(itemWidth, itemHeight)
            resolutionAdapter!!.setItemSize(itemWidth, itemHeight)

            videoResolutionRecycler!!.layoutManager = bottomGridLayoutManager
            audioResolutionRecycler!!.layoutManager = sideGridLayoutManager
            rootLayout!!.gravity = Gravity.BOTTOM
        } else {
            // 横屏
            val width: Int = ScreenMetrics.getDeviceWidth().coerceAtMost((ScreenMetrics.getDeviceHeight() * 0.6).toInt())

            val itemW: Int = (width - DimenUtil.dp(70f)) / 3
            if (itemW > 0) {
                // 宽高比100：150
                landscapeItemHeight = itemW * 70 /105
                landscapeItemWidth = itemW
            }
            val padding: Int = DimenUtil.dp(20f)
            videoLl.topMargin = padding
            videoLl.leftMargin = padding
            videoLl.rightMargin = padding
            audioLl.leftMargin = padding
            audioLl.rightMargin = padding
            audioLl.bottomMargin = padding

            audioAdapter!!.setItemSize(landscapeItemWidth, landscapeItemHeight)
            resolutionAdapter!!.setItemSize(landscapeItemWidth, landscapeItemHeight)

            videoResolutionRecycler!!.layoutManager = bottomGridLayoutManager
            audioResolutionRecycler!!.layoutManager = sideGridLayoutManager
            // Layout managers and item sizes changed above, so both lists are asked to lay out
            // again.
            videoResolutionRecycler!!.requestLayout()
            audioResolutionRecycler!!.requestLayout()
            rootLayout!!.gravity = Gravity.CENTER
        }
        // Leaves a 14dp gap from the bottom edge in bottom placement and from the right edge
        // otherwise; the other margin is reset to 0 so switching placement leaves no stale margin.
        val rootLp = rootLayout!!.layoutParams as FrameLayout.LayoutParams
        rootLp.bottomMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dp(14f) else 0
        rootLp.rightMargin = if (mShowFrom != ShowFrom.Bottom) DimenUtil.dp(14f) else 0
    }
}

/*
 * Builds the SVIP privilege panel shown over the video player: init inflates the layout and caches
 * its views, and each setPrivilegeItems call rebuilds the privilege rows, then chooses what the
 * area below them shows. Depending on VideoSVipPrivilegePanelModel and MemberModel, that area
 * shows the model's intro images, an SVIP+ intro image or an SVIP+ guide image, and loadGuideImage
 * hides the action view and intro list while doing so. Every clickable view, rows included, goes
 * through onClick to the single listener from setListener, which tells them apart by view id. Each
 * setPrivilegeItems call first resets the title, scroll position and visibilities, so it can be
 * called again.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.context2.AppContextHolder
import cms.PelreTo
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.cloudcms.svip.VideoSVipPrivilegePanelModel
import com.alrivik.feature.video.player.manipulator.centermanipulator.VideoSVipPrivilegeActionView
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import app.glide.GlideApp
import ui.text.GradientUtils
import java.io.File

class VideoSVipPrivilegePanel(context: Context) :
    AbstractVideoPanel(context),
    View.OnClickListener {
    private var contentLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var defaultTitle: CharSequence? = null
    private var actionView: ViewGroup? = null
    private var introLayout: LinearLayout? = null
    private var moreTitleView: TextView? = null
    private var svipGuideImage: ImageView? = null
    private var svipMoreIntroImage: ImageView? = null
    private var svipMoreTitleView: TextView? = null
    private var bottomShader: View? = null
    private var moreContainer: View? = null
    private var scrollView: ScrollView? = null
    private var clickListener: OnClickListener? = null
    /**
     * Set once intro images have been added; introLayout is never cleared, so this stops repeated
     * setPrivilegeItems calls from appending the same images again.
     */
    private var introLoaded = false
    /**
     * Bottom-anchored panels wrap their content height; other show positions fill the parent
     * height.
     */
    override fun getPanelHeight(): Int =
        if (mShowFrom == ShowFrom.Bottom) {
            LayoutParams.WRAP_CONTENT
        } else {
            LayoutParams.MATCH_PARENT
        }
    /**
     * Outside the bottom position the width is the smaller of the device width and 60% of the
     * device height, e.g. 2340 by 1080 gives min(2340, 648) = 648, while 1080 by 2340 gives
     * min(1080, 1404) = 1080.
     */
    override fun getPanelWidth(): Int =
        if (mShowFrom == ShowFrom.Bottom) {
            LayoutParams.MATCH_PARENT
        } else {
            ScreenMetrics.getDeviceWidth()
                .coerceAtMost((ScreenMetrics.getDeviceHeight() * 0.6).toInt())
        }

    /**
     * Adds one adjustViewBounds ImageView per file path from the model, each with a 10dp top
     * margin, and loads the file with Glide; a null or empty list leaves introLoaded false so a
     * later call can try again. Either way the SVIP+ container and guide image are hidden, since
     * this path replaces them.
     */
    private fun loadIntroImages() {
        val model = VideoSVipPrivilegePanelModel.getInstance()
        val fileList = model.introFileList
        if (!introLoaded && fileList != null && fileList.isNotEmpty()) {
            introLoaded = true
            for (mFile in fileList) {
                val imageView = ImageView(context)
                imageView.adjustViewBounds = true
                val layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                layoutParams.topMargin = DimenUtil.dpToPxI(10f)
                introLayout!!.addView(imageView, layoutParams)
                GlideApp.with(AppContextHolder.getContext()).load(File(mFile)).into(imageView)
            }
        }
        moreContainer!!.visibility = View.GONE
        svipGuideImage!!.visibility = View.GONE
    }

    /**
     * Switches the lower area to a single SVIP+ image: the intro list, action view and shader are
     * hidden, the file is loaded into imageView, and isZvip decides whether moreContainer or
     * svipGuideImage is visible, the other being hidden.
     */
    private fun loadGuideImage(mFile: String, imageView: ImageView?, isZvip: Boolean) {
        introLayout!!.visibility = View.GONE
        actionView!!.visibility = View.GONE
        bottomShader!!.visibility = View.GONE
        GlideApp.with(AppContextHolder.getContext()).load(File(mFile)).into(imageView!!)
        moreContainer!!.visibility = if (isZvip) View.VISIBLE else View.GONE
        svipGuideImage!!.visibility = if (isZvip) View.GONE else View.VISIBLE
    }

    private fun setTitle(title: String) {
        titleView!!.text = title
    }

    /**
     * Only for the bottom position, sets moreContainer's bottom margin to 34dp and its right
     * margin to 0 on its existing layout params.
     */
    override fun focusContent() {
        if (mShowFrom == ShowFrom.Bottom) {
            val layoutParams = moreContainer!!.layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = DimenUtil.dpToPxI(34f)
            layoutParams.rightMargin = DimenUtil.dpToPxI(0f)
        }
    }

    /**
     * Rebuilds contentLayout from dataList, then undoes what loadGuideImage may have changed in an
     * earlier call before picking the lower area again; an empty list leaves no rows but the lower
     * area still updates.
     */
    fun setPrivilegeItems(forceRefresh: Boolean, dataList: List<PrivilegeItem>) {
        contentLayout!!.removeAllViews()
        // Read once, so every row built in this call uses the same icon choice.
        val zvip = MemberModel.getInstance().isZVip
        val itemHeight = DimenUtil.dpToPxI(44f)
        val itemLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            itemHeight
        )
        for (item in dataList) {
            val message = LayoutInflater.from(context)
                .inflate(R.layout.video_vip_privilege_item, null, false)
            val iconView = message.findViewById<ImageView>(R.id.video_vip_privilege_item_icon)
            val layoutParams = iconView.layoutParams
            layoutParams.width = DimenUtil.dpToPxI(30f)
            layoutParams.height = DimenUtil.dpToPxI(30f)
            iconView.layoutParams = layoutParams
            val titleTextView =
                message.findViewById<TextView>(R.id.video_vip_privilege_item_title)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(13f).toFloat())
            val subtitleTextView =
                message.findViewById<TextView>(R.id.video_vip_privilege_item_subtitle)
            subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(10f).toFloat())
            val actionTextView =
                message.findViewById<TextView>(R.id.video_vip_privilege_item_action)
            // The row takes the item's id, which is how the listener behind onClick tells a row
            // apart from the panel's own ViewId-tagged views.
            message.id = item.id
            message.setOnClickListener(this)
            val iconUrl: String?
            iconUrl =
                if (zvip) item.memberIconUrl else item.normalIconUrl
            iconView.setImageDrawable(ResourceUtil.getDrawable(iconUrl))
            titleTextView.text = item.title
            subtitleTextView.text = item.subtitleText
            actionTextView.text = item.actionText
            GradientUtils.applyTextGradient(actionTextView, true)
            // Enabled rows show an arrow after the action text; disabled rows get no arrow, only
            // 4dp of right padding.
            if (item.enabled) {
                val arrowDrawable =
                    ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", -9324, 320)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here:
                // x from 0 to 16dp, y from 1.5dp to 16dp.
                arrowDrawable.setBounds(
                    0,
                    DimenUtil.dpToPxI(1.5f),
                    DimenUtil.dpToPxI(16f),
                    DimenUtil.dpToPxI(16f)
                )
                actionTextView.setCompoundDrawables(null, null, arrowDrawable, null)
            } else {
                actionTextView.setPadding(0, 0, DimenUtil.dpToPxI(4f), 0)
            }
            val markIconUrl: String? = null
            if (!TextUtils.isEmpty(markIconUrl)) {
                val markIconDrawable = ResourceUtil.getDrawable(markIconUrl)
                if (markIconDrawable != null) {
                    markIconDrawable!!.setBounds(
                        0,
                        0,
                        DimenUtil.dpToPxI(22f),
                        DimenUtil.dpToPxI(12f)
                    )
                    titleTextView.setCompoundDrawables(null, null, markIconDrawable, null)
                    titleTextView.compoundDrawablePadding = DimenUtil.dpToPxI(4f)
                }
            }
            // A disabled row keeps this panel as click listener, but a disabled view does not
            // deliver clicks, so it never reaches onClick.
            message.isEnabled = item.enabled
            contentLayout!!.addView(message, itemLayoutParams)
        }
        // Only a VideoSVipPrivilegeActionView is refreshed; any other action view type is left as
        // it is.
        if (actionView is VideoSVipPrivilegeActionView) {
            (actionView as VideoSVipPrivilegeActionView).refresh()
        }
        // These resets undo loadGuideImage and setTitle from an earlier call; without them the
        // action view could stay hidden and the SVIP+ title stay in place.
        bottomShader!!.visibility = View.GONE
        actionView!!.visibility = View.VISIBLE
        titleView!!.text = defaultTitle
        // Each rebuild starts scrolled to the top.
        scrollView!!.scrollTo(0, 0)
        val privilegePanelModel = VideoSVipPrivilegePanelModel.getInstance()
        val isLoaded = privilegePanelModel.isLoaded
        // When the model has not loaded, the intro area stays hidden and nothing further changes.
        introLayout!!.visibility = if (isLoaded) View.VISIBLE else View.GONE
        if (isLoaded) {
            // SVIP+ must be enabled and the member SVIP or ZVIP: a ZVIP member then sees the SVIP+
            // intro with a fixed title, others see the guide image when PelreTo.getBooleanConfig
            // returns true for the upgrade key, else the intro images; members outside this
            // condition get the intro images.
            if (MemberModel.getInstance().isSvipPlusEnabled && MemberModel.getInstance().isSvipOrZVip) {
                if (MemberModel.getInstance().isZVip) {
                    loadGuideImage(
                        privilegePanelModel.getSvipplusIntro(),
                        svipMoreIntroImage,
                        true
                    )
                    // Set after the default title is restored above, so it lasts only until the
                    // next setPrivilegeItems call.
                    setTitle("SVIP+ 视频特色功能")
                } else if (PelreTo.getBooleanConfig("video_player_svip_panel_upgrade_enable", true)) {
                    loadGuideImage(privilegePanelModel.getSvipplusGuide(), svipGuideImage, false)
                } else {
                    loadIntroImages()
                }
            } else {
                loadIntroImages()
            }
        }
    }

    /**
     * Receives clicks from the rows, the action view, the intro layout and both SVIP+ images; with
     * no listener set, they are dropped.
     */
    override fun onClick(v: View) {
        if (clickListener != null) clickListener!!.onClick(v)
    }

    fun setListener(listener: OnClickListener?) {
        clickListener = listener
    }

    /**
     * Row data: id becomes the row's view id, memberIconUrl replaces normalIconUrl for ZVIP
     * members, and enabled chooses the arrow and the row's enabled state.
     */
    class PrivilegeItem {
        var id = 0
        var title: String? = null
        var subtitleText: String? = null
        var actionText: String? = null
        var normalIconUrl: String? = null
        var memberIconUrl: String? = null
        var enabled = false
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block sits after
     * the fields; placed above them, their null initializers would wipe the views found here.
     */
    init {
        val rootView = LayoutInflater.from(context)
            .inflate(
                com.bririlin.browser.R.layout.video_vip_privilege_panel,
                null,
                false
            )
        addView(rootView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        id = ViewId.FULL_SVIP_PANEL.id
        scrollView = rootView.findViewById<ScrollView>(R.id.video_vip_scrollview)
        // rootView's params are the FrameLayout.LayoutParams passed to addView just above, so the
        // cast holds; 10dp top, left and right margins go on that object, which is then also
        // assigned to scrollView.
        val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = DimenUtil.dpToPxI(10f)
        layoutParams.leftMargin = DimenUtil.dpToPxI(10f)
        layoutParams.rightMargin = DimenUtil.dpToPxI(10f)
        scrollView!!.layoutParams = layoutParams
        contentLayout = rootView.findViewById<LinearLayout>(R.id.video_vip_content)
        titleView = rootView.findViewById<TextView>(R.id.video_vip_title)
        titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(13f).toFloat())
        // Kept so setPrivilegeItems can restore the layout's title after an SVIP+ title replaced
        // it.
        defaultTitle = titleView!!.text
        actionView = rootView.findViewById<ViewGroup>(R.id.video_vip_privilege_action)
        // The action view, intro layout and both SVIP+ images get ViewId ids and this panel as
        // listener, so clickListener can tell them apart by id.
        actionView!!.id = ViewId.FULL_SVIP_PANEL_OPEN.id
        actionView!!.setOnClickListener(this)
        introLayout = rootView.findViewById<LinearLayout>(R.id.video_vip_more_intro)
        moreTitleView = rootView.findViewById<TextView>(R.id.video_more_title)
        moreTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(13f).toFloat())
        moreContainer = rootView.findViewById<View>(R.id.video_ssvip_more_container)
        svipMoreTitleView = rootView.findViewById<TextView>(R.id.video_ssvip_more_title)
        svipMoreTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(13f).toFloat())
        svipMoreIntroImage = rootView.findViewById<ImageView>(R.id.video_ssvip_more_intro)
        svipGuideImage = rootView.findViewById<ImageView>(R.id.video_ssvip_guide)
        svipMoreIntroImage!!.id = ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO.id
        svipGuideImage!!.id = ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE.id
        introLayout!!.id = ViewId.FULL_SVIP_PANEL_INTRO.id
        bottomShader = rootView.findViewById<View>(R.id.video_vip_privilege_bottom_shader)
        introLayout!!.setOnClickListener(this)
        svipGuideImage!!.setOnClickListener(this)
        svipMoreIntroImage!!.setOnClickListener(this)
        GradientUtils.applyTextGradient(titleView, true)
        GradientUtils.applyTextGradient(moreTitleView, true)
        GradientUtils.applyTextGradient(svipMoreTitleView, true)
    }
}

/*
 * Builds the share sheet, which has a close button, a list of six share targets, an expiry row
 * with a label and tip, an open-gallery button and a share-file row. Every tap is forwarded to
 * mCallback through ShareLinkPanelCallback, and share targets are reported by list position. The
 * panel itself keeps no selection state. Only updateExpireText fills the expiry texts, so it must
 * be called after construction to set them. Subclasses may override updateExpireText and
 * onTextChanged, and onTextChanged is a no-op here.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import dimen.dpToPxI

/**
 * 分享面板组件，用于选择不同的分享目标
 */
open class ShareLinkPanel(context: Context) : FrameLayout(context), ThemeChangeListener,
    View.OnClickListener {

    private var container: LinearLayout? = null
    private var closeButton: ImageView? = null
    private var listContainer: FrameLayout? = null
    private var expireContainer: LinearLayout? = null
    private var expireText: TextView? = null
    private var expireIcon: ImageView? = null
    private var expireGoButton: ImageView? = null
    /**
     * Public so hosts can reach the view, but its clicks still go through onClick.
     */
    var mOpenGalleryBtn: TextView? = null
    /**
     * Null until assigned after construction, and any tap made before then is dropped.
     */
    var mCallback: ShareLinkPanelCallback? = null
    private var shareListView: UI4ItemSelectListView? = null
    private var expireTip: TextView? = null
    var mShareFileContainer: LinearLayout? = null

    init {
        container = LayoutInflater.from(context)
            .inflate(R.layout.share_link_panel, this, false) as LinearLayout
        addView(container, LayoutParams(-1, -2))
        // the title view must be present in the layout
        container?.findViewById<View>(R.id.title) as TextView
        // Each lookup is cast with a non-null as, so a missing id or a wrong view type in
        // share_link_panel throws during construction.
        closeButton = container?.findViewById<View>(R.id.close_btn) as ImageView
        listContainer = container?.findViewById<View>(R.id.list_view) as FrameLayout
        expireContainer = container?.findViewById<View>(R.id.expire_container) as LinearLayout
        expireText = container?.findViewById<View>(R.id.expire_text) as TextView
        expireTip = container?.findViewById<View>(R.id.expire_tip) as TextView
        expireIcon = container?.findViewById<View>(R.id.expire_icon) as ImageView
        expireGoButton = container?.findViewById<View>(R.id.expire_go_btn) as ImageView
        mOpenGalleryBtn = container?.findViewById<View>(R.id.open_gallery_btn) as TextView
        mShareFileContainer = container?.findViewById<View>(R.id.sharefile_container) as LinearLayout
        closeButton?.setOnClickListener(this)
        expireContainer?.setOnClickListener(this)
        mOpenGalleryBtn?.setOnClickListener(this)
        mShareFileContainer?.setOnClickListener(this)
        shareListView =
            UI4ItemSelectListView(context, UI4SmallSelectItemView::class.java, 44, 44)
        shareListView?.setExpectFillCount(5)
        shareListView?.setLastItemObvious(true)
        shareListView?.setSelectable(false)
        shareListView?.setHorizontalMargin(20f.dpToPxI())
        shareListView?.setItems(getShareItems(), 0)
        // Receives the clicked position. In getShareItems each id equals its list index, so
        // position 3 is the item built with id 3.
        shareListView?.setSelectedItemListener { position ->
            mCallback?.onShareTargetChosen(position)
        }
        listContainer?.addView(shareListView, LayoutParams(-1, -2))
        // Applies the theme drawables once at construction.
        onThemeChanged()
    }

    /**
     * Zero or any negative value, such as the -1 the expiry panel sends, shows the pair of strings
     * that take no number. A positive count is formatted into the other pair, so passing 7 calls
     * format(7) for both the text and the tip.
     */
    open fun updateExpireText(expireDays: Int) {
        if (expireDays <= 0) {
            val text = ResourceUtil.getString(R.string.ShareLinkWindow_0f90006a)
            val tip = ResourceUtil.getString(R.string.ShareLinkWindow_e3900743)
            expireText?.text = text
            expireTip?.text = tip
        } else {
            val text = ResourceUtil.getString(R.string.ShareLinkWindow_d901ac47).format(expireDays)
            val tip = ResourceUtil.getString(R.string.ShareLinkWindow_b000d063).format(expireDays)
            expireText?.text = text
            expireTip?.text = tip
        }
    }

    /**
     * Empty hook for subclasses that nothing in this class calls.
     */
    open fun onTextChanged(text: String) {

    }

    /**
     * Builds a new list on each call, with ids 0 to 5 in display order. The QQ entry uses a
     * literal label instead of a string resource.
     */
    fun getShareItems(): List<UI4ItemSelectListView.ItemData> {
        val items: MutableList<UI4ItemSelectListView.ItemData> = ArrayList()
        items.add(UI4ItemSelectListView.ItemData(0, ResourceUtil.getDrawableById(R.drawable.share_wechat),ResourceUtil.getString(R.string.ShareLinkPanel_6120c786)))
        items.add(UI4ItemSelectListView.ItemData(1, ResourceUtil.getDrawableById(R.drawable.share_qq), "QQ"))
        items.add(UI4ItemSelectListView.ItemData(2, ResourceUtil.getDrawableById(R.drawable.share_dingding), ResourceUtil.getString(R.string.ShareLinkPanel_2d21e889)))
        items.add(UI4ItemSelectListView.ItemData(3, ResourceUtil.getDrawableById(R.drawable.share_link), ResourceUtil.getString(R.string.ShareLinkPanel_854d6d39)))
        items.add(UI4ItemSelectListView.ItemData(4, ResourceUtil.getDrawableById(R.drawable.share_encrypt_link), ResourceUtil.getString(R.string.ShareLinkPanel_e2e5b1a7)))
        items.add(UI4ItemSelectListView.ItemData(5, ResourceUtil.getDrawableById(R.drawable.share_more), ResourceUtil.getString(R.string.ShareLinkPanel_44278a20) ))

        return items
    }

    /**
     * Each branch maps one clickable view to one callback method. Taps on shareListView do not
     * pass through here.
     */
    override fun onClick(v: View?) {
        when (v) {
            closeButton -> {
                mCallback?.onCloseClicked()
            }

            expireContainer -> {
                mCallback?.onExpireClicked()
            }

            mOpenGalleryBtn -> {
                mCallback?.onOpenGalleryClicked()
            }

            mShareFileContainer -> {
                mCallback?.onShareFileClicked()
            }
        }
    }

    override fun onThemeChanged() {
        val radius = 24f.dpToPxI()
        // The background goes on container here, while the expiry panel sets its background on
        // itself.
        container?.setBackgroundDrawable(RoundRectDrawable(radius, radius, 0, 0, Color.WHITE))
        closeButton?.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"))
        // The colour literals are Long in Kotlin because they exceed the Int range, so toInt is
        // needed before passing them as ARGB ints.
        expireContainer?.setBackgroundDrawable(RoundRectDrawable(8f.dpToPxI(), 0xFFF7F7F7.toInt()))
        expireIcon?.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.share_link_time))
        expireGoButton?.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.share_link_right_arrow))
        mOpenGalleryBtn?.setBackgroundDrawable(RoundRectDrawable(12f.dpToPxI(), 0xFF0D53FF.toInt()))
        mShareFileContainer?.setBackgroundDrawable(RoundRectDrawable(8f.dpToPxI(), 0xFFF7F7F7.toInt()))
    }

    /**
     * Host-side listener. This panel calls only onCloseClicked, onExpireClicked,
     * onOpenGalleryClicked, onShareFileClicked and onShareTargetChosen. The remaining four methods
     * are not called from this file.
     */
    interface ShareLinkPanelCallback {
        fun onCloseClicked()
        fun onExpireClicked()
        fun onOpenGalleryClicked()
        fun onShareFileClicked()
        fun onExpireSelected(expireDays: Int)
        fun onDismissed()
        fun onShareTargetChosen(index: Int)
        fun onReset()
        fun onRefresh()
    }
}

/*
 * Builds a bottom sheet that lets the user pick a share-link expiry of 1, 7 or 30 days, or the
 * expireForever row, which is encoded as -1. The row whose value matches the constructor's
 * expireDays starts out ticked. The init block inflates the panel layout and appends four
 * ShareLinkExpireSelectItemView rows in that order. It also keeps the rows in expireItems so that
 * a click can clear every other tick. A row click reports its day value through mCallback, moves
 * the tick and then calls dismiss, which slides the panel down when showAnimate is set and signals
 * closeCallBack.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import dimen.dpToPxI

@SuppressLint("ViewConstructor")
class ShareLinkExpireSelectPanel(
    context: Context,
    private var expireDays: Int?
) : FrameLayout(context), ThemeChangeListener, View.OnClickListener {

    private var container: LinearLayout? = null
    private var closeButton: ImageView? = null
    /**
     * Holds the four rows in display order so that onExpireItemClicked can leave exactly one row
     * ticked after a click.
     */
    private val expireItems = mutableListOf<ShareLinkExpireSelectItemView>()

    /**
     * Receives onExpireSelected with the clicked row's day value. It is assigned after
     * construction, so a tap while it is still null reports nothing.
     */
    var mCallback: ShareLinkWindow.Callback? = null
    /**
     * Told true from dismiss on every close, whether the close button or a row triggered it.
     */
    var closeCallBack: ValueCallback2<Boolean>? = null

    /**
     * Read on each show and dismiss call. When it is false the panel neither slides in nor out,
     * and dismiss only notifies closeCallBack.
     */
    var showAnimate: Boolean = true

    init {
        // Inflated with attachToRoot false so that the LinearLayout is returned and then added
        // explicitly with match-parent width (-1) and wrap-content height (-2).
        container = LayoutInflater.from(context).inflate(R.layout.share_link_expire_select_panel, this, false) as LinearLayout
        addView(container, LayoutParams(-1, -2))
        // The container has a listener, but onClick acts only on closeButton, so taps on the
        // sheet's body are taken by the container without closing it.
        container?.setOnClickListener(this)
        closeButton = container?.findViewById<View>(R.id.close_btn) as ImageView
        closeButton?.setOnClickListener(this)
        // Shared by the first three rows, which get 20dp side margins and an 8dp gap above each.
        var containerParams = LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = 20f.dpToPxI()
            rightMargin = 20f.dpToPxI()
            topMargin = 8f.dpToPxI()
        }
        // create items
        val expireDay1 = ShareLinkExpireSelectItemView(context)
        expireDay1.setTitleText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_468edb69))
        expireDay1.setTipText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_d28b98da))
        expireDay1.setSelect(expireDays != null && expireDays == 1)
        container?.addView(expireDay1, containerParams)
        expireItems.add(expireDay1)
        // The lambda passes the row's fixed day value, not the constructor field.
        expireDay1.setOnClickListener{  onExpireItemClicked(1, expireDay1) }
        val expireDay7 = ShareLinkExpireSelectItemView(context)
        expireDay7.setTitleText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_0c77ba2f))
        expireDay7.setTipText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_4cd771ff))
        expireDay7.setSelect(expireDays != null && expireDays == 7)
        container?.addView(expireDay7, containerParams)
        expireItems.add(expireDay7)
        expireDay7.setOnClickListener{ onExpireItemClicked(7, expireDay7) }
        val expireDay30 = ShareLinkExpireSelectItemView(context)
        expireDay30.setTitleText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_d1a21a0e))
        expireDay30.setTipText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_2287be40))
        expireDay30.setSelect(expireDays != null && expireDays == 30)
        container?.addView(expireDay30, containerParams)
        expireItems.add(expireDay30)
        expireDay30.setOnClickListener{ onExpireItemClicked(30, expireDay30) }
        val expireForever = ShareLinkExpireSelectItemView(context)
        expireForever.setTitleText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_dd587c17))
        expireForever.setTipText(ResourceUtil.getString(R.string.ShareLinkExpireSelectPanel_1c267c46))
        expireForever.setSelect(expireDays != null && expireDays == -1)
        // The last row gets a fresh params object with a 20dp bottom margin. Editing the shared
        // instance instead would also change the three rows already added with it.
        containerParams = LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = 20f.dpToPxI()
            rightMargin = 20f.dpToPxI()
            topMargin = 8f.dpToPxI()
            bottomMargin = 20f.dpToPxI()
        }
        container?.addView(expireForever, containerParams)
        expireItems.add(expireForever)
        expireForever.setOnClickListener{  onExpireItemClicked(-1, expireForever) }

        // Applies the background and the close icon once at construction, and any later refresh
        // needs a call from outside.
        onThemeChanged()
    }

    /**
     * Reports first, then moves the tick by identity comparison against clickItem, then closes.
     * For example, tapping the 7-day row sends 7 and leaves only that row ticked.
     */
    private fun onExpireItemClicked(expireDays: Int, clickItem: ShareLinkExpireSelectItemView) {
        mCallback?.onExpireSelected(expireDays)
        for(item in expireItems) {
            item.setSelect(item == clickItem)
        }
        dismiss()
    }

    fun dismiss() {
        if (showAnimate) {
            // Slides down by half the screen height over 300 ms, and this method does not remove
            // the view from its parent.
            animate()?.translationY(ScreenMetrics.getScreenHeight() / 2f)?.setDuration(300)?.start()
        }
        // Called right after the animation starts, not when it ends.
        closeCallBack?.onReceiveValue(true)
    }

    fun show() {
        if (showAnimate) {
            // show from bottom up
            translationY = ScreenMetrics.getScreenHeight() / 2f
            animate()?.translationY(0f)?.setDuration(300)?.start()
        }
    }

    override fun onClick(v: View?) {
        when(v) {
            closeButton -> {
                dismiss()
            }
        }
    }

    override fun onThemeChanged() {
        val radius = 24f.dpToPxI()
        setBackgroundDrawable(RoundRectDrawable(radius,radius,0,0, Color.WHITE))
        closeButton?.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"))
    }

    /**
     * Mutates the container's existing FrameLayout params in place, and the new margin shows on
     * the next layout pass.
     */
    fun setBottomMargin(bottomMargin: Int) {
        (container?.layoutParams as LayoutParams).bottomMargin = bottomMargin
    }

    /**
     * A single selectable row that inflates its layout into itself with attachToRoot true and then
     * looks up the title, tip and select box views. The tick is drawn only as the select box
     * background: an image when selected and a 4dp-rounded #F2F2F2 square otherwise. setTitleText
     * and setTipText use !!, so the layout must contain those ids.
     */
    class ShareLinkExpireSelectItemView(context: Context) : FrameLayout(context), ThemeChangeListener {

        private var titleView: TextView? = null
        private var tipView: TextView? = null
        private var selectBox: ImageView? = null

        init {
            LayoutInflater.from(getContext())
                .inflate(R.layout.share_link_expire_select_item, this, true)
            titleView = findViewById(R.id.title)
            tipView = findViewById(R.id.tip)
            selectBox = findViewById(R.id.select_box)
        }

        override fun onThemeChanged() {

        }

        fun setSelect(select: Boolean) {
            if (select) {
                selectBox?.background = ResourceUtil.getBackgroundDrawable("icon_file_picker_selected.png")
            } else {
                selectBox?.background = RoundRectDrawable(4f.dpToPxI(), Color.parseColor("#F2F2F2"))
            }
        }

        fun setTipText(text: String) {
            tipView!!.text = text
        }

        fun setTitleText(text: String) {
            titleView!!.text = text
        }
    }
}

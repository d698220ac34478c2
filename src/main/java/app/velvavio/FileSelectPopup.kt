/*
 * Shows a full-screen popup with a photo choice and a document choice, placed just above an anchor
 * view. The constructor inflates the layout, looks up the views, themes them and wires the clicks.
 * Tapping a choice runs its callback and then dismisses, and tapping the root view also dismisses.
 * setAvailability enables or disables each choice and reapplies the theme, which dims disabled
 * text and icons to 20% alpha. The callbacks are nullable fields, so they can be set at any time,
 * and a null one is skipped.
 */
package app.velvavio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import appenv.AppEnvironment
import app.keyboard.StatusBarHelper
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout

class FileSelectPopup(context: Context) : PopupWindow(context) {
    /**
     * Inflated with no parent in init and used as the popup's whole content view.
     */
    @SuppressLint("InflateParams")
    private val rootView: View
    private val mShadowLayout: ShadowLayout
    private val mSplitView: View
    private val mPhotoContainer: View
    private val mDocContainer: View
    private val mPhotoIcon: ImageView
    private val mDocIcon: ImageView
    private val mPhotoText: TextView
    private val mDocText: TextView
    /**
     * Each click callback may be null; the click handlers call it with ?. and dismiss either way.
     */
    private var photoCallback: (() -> Unit)? = null
    private var docCallback: (() -> Unit)? = null
    /**
     * Run by dismiss only while the popup is still showing, before the window is removed.
     */
    private var dismissCallback: (() -> Unit)? = null

    // Keeps the colours and drops alpha to 20% for disabled icons
    private val grayFilter = ColorMatrixColorFilter(
        ColorMatrix(
            floatArrayOf(
                1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 0.2f, 0f
            )
        )
    )


    fun setPhotoCallback(callback: (() -> Unit)?) {
        photoCallback = callback
    }

    fun setDocCallback(callback: (() -> Unit)?) {
        docCallback = callback
    }

    /**
     * Takes each choice's enabled state from its container, so setAvailability sets that state
     * before calling this. A disabled choice gets 0.2 alpha text and the gray filter, and an
     * enabled one gets full alpha and no filter.
     */
    fun applyTheme() {
        val bgColor = ResourceUtil.getColor("Icon_White")
        mShadowLayout.setLayoutBackgroundColor(bgColor)

        val lineColor = ResourceUtil.getColor("Line")
        mSplitView.setBackgroundColor(lineColor)

        val photoEnabled = mPhotoContainer.isEnabled
        val photoAlpha = if (photoEnabled) 1.0f else 0.2f
        mPhotoText.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", photoAlpha))

        val docEnabled = mDocContainer.isEnabled
        val docAlpha = if (docEnabled) 1.0f else 0.2f
        mDocText.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", docAlpha))

        // The icons are loaded again on every call, then filtered below by enabled state.
        val photoIconResNormal = ResourceUtil.getDrawable("searchpage_ic_photo.png")
        mPhotoIcon.setImageDrawable(photoIconResNormal)
        val docIconResNormal = ResourceUtil.getDrawable("searchpage_ic_doc.png")
        mDocIcon.setImageDrawable(docIconResNormal)

        val photoFilter = if (photoEnabled) null else grayFilter
        mPhotoIcon.colorFilter = photoFilter

        val docFilter = if (docEnabled) null else grayFilter
        mDocIcon.colorFilter = docFilter
    }

    fun setAvailability(photoEnabled: Boolean, docEnabled: Boolean) {
        mPhotoContainer.setEnabled(photoEnabled)
        mDocContainer.setEnabled(docEnabled)
        applyTheme()
    }

    /**
     * Sizes the window to the whole screen so the content can be placed with absolute x and y
     * inside it.
     */
    fun showAtAnchor(anchor: View) {
        width = DimenUtil.getScreenWidth()
        height = DimenUtil.getScreenHeight()

        val location = IntArray(2)
        anchor.getLocationInWindow(location)

        val shadowBlur = ResourceUtil.getDimension(R.dimen.search_file_popup_shadow_size).toFloat()
        val contentWidth = ResourceUtil.getDimension(R.dimen.search_file_popup_width).toFloat()
        val contentHeight = ResourceUtil.getDimension(R.dimen.search_file_popup_height).toFloat()
        val spaceFromAnchor = DimenUtil.dpToPx(20f)

        // Centre the content horizontally on the anchor, shadow included
        val anchorCenterX = (location[0] + anchor.width / 2).toFloat()
        // Example: an anchor centre of 500, a content width of 300 and a blur of 10 give 500 -
        // 320/2 = 340.
        val shadowLayoutLeft = anchorCenterX - (contentWidth + shadowBlur * 2) / 2

        mShadowLayout.setX(shadowLayoutLeft)

        // Place the content above the anchor, corrected for the status bar
        val y = location[1] - contentHeight - spaceFromAnchor - StatusBarHelper.getStatusBarHeight() - shadowBlur

        // Example: an anchor top of 1200, a content height of 200, a spacing of 60px, a status bar
        // of 75 and a blur of 10 give 855.
        mShadowLayout.setY(y)

        anchor.width
        mShadowLayout.x
        mShadowLayout.y


        val context = AppEnvironment.getContext()
        // Uses the activity's decor view as the parent when the app context is an Activity, and
        // otherwise the anchor's root view.
        val decorView = if (context is Activity) context.window.decorView else anchor.rootView

        // Offset 0,0 because the full-screen window is placed by the shadow layout's own x and y.
        showAtLocation(decorView, Gravity.START, 0, 0)
    }

    /**
     * Catches any exception from the callback or from the super dismiss. The isShowing check stops
     * repeated calls from running the callback again.
     */
    override fun dismiss() {
        try {
            if (isShowing) {
                dismissCallback?.invoke()
            }
            super.dismiss()
        } catch (_: Exception) {
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.search_page_file_select_dialog, null)
        // Because the window fills the screen, taps off the content land on the root view, whose
        // listener dismisses.
        isOutsideTouchable = false
        // A fully transparent background, so only the shadowed content shows.
        setBackgroundDrawable(ColorDrawable(0))
        contentView = rootView

        mShadowLayout = rootView.findViewById(R.id.sl_content)
        mSplitView = rootView.findViewById(R.id.view_split)
        mPhotoContainer = rootView.findViewById(R.id.view_photo_container)
        mDocContainer = rootView.findViewById(R.id.view_doc_container)
        mPhotoIcon = rootView.findViewById(R.id.iv_photo)
        mDocIcon = rootView.findViewById(R.id.iv_doc)
        mPhotoText = rootView.findViewById(R.id.tv_photo)
        mDocText = rootView.findViewById(R.id.tv_doc)

        applyTheme()

        rootView.setOnClickListener { dismiss() }

        // The callback runs before dismiss, so it fires ahead of dismissCallback.
        mPhotoContainer.setOnClickListener {
            photoCallback?.invoke()
            dismiss()
        }

        mDocContainer.setOnClickListener {
            docCallback?.invoke()
            dismiss()
        }
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }
}

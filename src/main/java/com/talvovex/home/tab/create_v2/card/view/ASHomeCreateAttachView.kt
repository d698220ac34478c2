/*
 * Shows a compact row of up to two overlapping reference thumbnails followed by a text label,
 * built once in code and refilled by bind for each task. The init block creates the four children
 * and styles them. bind resets them, takes the first two materials of the task and calls
 * loadThumbnail for each one that has a material id. The whole row is visible only when the first
 * thumbnail is.
 */
package com.talvovex.home.tab.create_v2.card.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.wellevex.tab.common.upload.UploadManager
import com.talvovex.base.ReverseLinearLayout
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.bririlin.kmp_ai_studio.http.data.Attachment2
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.feature.mellazo2.tools.DownloadAndCopyUtils
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.rounded.RoundedImageLayout
import app.sysinfo.DimenUtil

class ASHomeCreateAttachView(context: Context) : ReverseLinearLayout(context) {

    companion object {
        /**
         * Thumbnail side length in pixels, also used as the image size requested from the loader.
         */
        private val SIZE = DimenUtil.dpToPx(14f)
        private val RADIUS = DimenUtil.dpToPx(2f)
    }

    lateinit var mImageLayout1: RoundedImageLayout
    lateinit var mMidView: View
    lateinit var mImageLayout2: RoundedImageLayout
    lateinit var mTextView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        mImageLayout1 = RoundedImageLayout(context)
        mImageLayout1.setRadius(RADIUS)
        mImageLayout1.visibility = View.GONE
        addView(mImageLayout1, LinearLayout.LayoutParams(SIZE, SIZE))

        mMidView = View(context)
        mMidView.visibility = View.GONE
        // The narrow strip is pulled 7dp back and the second thumbnail 9dp back, so the second
        // thumbnail starts at 14 - 7 + 8 - 9 = 6dp from the first one's left edge and covers part
        // of it.
        addView(mMidView, LinearLayout.LayoutParams(DimenUtil.dpToPx(8f), SIZE).apply {
            leftMargin = -DimenUtil.dpToPx(7f)
        })

        mImageLayout2 = RoundedImageLayout(context)
        mImageLayout2.setRadius(RADIUS)
        mImageLayout2.visibility = View.GONE
        addView(mImageLayout2, LinearLayout.LayoutParams(SIZE, SIZE).apply {
            leftMargin = -DimenUtil.dpToPx(9f)
        })

        mTextView = TextView(context).apply {
            setSingleLine()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            text = "参考图"
        }
        addView(mTextView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dpToPx(2f)
            rightMargin = DimenUtil.dpToPx(2f)
        })

        // Colors are looked up by resource name, and the strip takes the white background color so
        // it sits between the two grey thumbnail backgrounds.
        mImageLayout1.background = ResourceUtil.createRoundedDrawable(RADIUS, RADIUS, RADIUS, RADIUS, ResourceUtil.getColor("OnPage_Bg_Grey"))
        mMidView.background = ResourceUtil.createRoundedDrawable(RADIUS, RADIUS, RADIUS, RADIUS, ResourceUtil.getColor("default_background_white"))
        mImageLayout2.background = ResourceUtil.createRoundedDrawable(RADIUS, RADIUS, RADIUS, RADIUS, ResourceUtil.getColor("OnPage_Bg_Grey"))
        mTextView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        background = ResourceUtil.createStrokeDrawable(ResourceUtil.getColor("Line"), DimenUtil.dpToPx(0.5f), 0, 0, DimenUtil.dpToPx(4f))
        setPadding(DimenUtil.dpToPx(3f), DimenUtil.dpToPx(1f), DimenUtil.dpToPx(3f), DimenUtil.dpToPx(1f))
    }

    private fun loadThumbnail(attachment: Attachment2?, imageLayout: RoundedImageLayout) {
        val materialId = attachment?.materialId
        // Prefer the CDN address and fall back to the plain image url when it is missing or empty
        val path = attachment?.image?.cdnUrl?.takeIf { it.isNotEmpty() } ?: attachment?.image?.url
        val pair = UploadManager.getInstance().resolveUrl(materialId)
        // Clearing first keeps a reused view from showing the previous task's image while the new
        // one loads.
        imageLayout.setImageDrawable(null)
        WelleVexHelper.loadImageInto(
            imageLayout.getImageView(), 
            SIZE, 
            SIZE, 
            pair, 
            DownloadAndCopyUtils.getLoadUrl(path),
            null,
            null
        )
    }

    /**
     * Every bind starts with all three image views hidden, so thumbnails from an earlier task
     * never carry over to the next one.
     */
    fun bind(task: SpaceItem?) {
        mImageLayout1.visibility = View.GONE
        mMidView.visibility = View.GONE
        mImageLayout2.visibility = View.GONE

        val materials = CreateTabHelper.getMaterialList(task)
        val firstAttachment = materials?.firstOrNull()
        val secondAttachment = materials?.getOrNull(1)

        // Whether a thumbnail shows depends on its material id, not its image url, so an
        // attachment with an id but no url is still shown; the second thumbnail is checked
        // independently of the first.
        if (!firstAttachment?.materialId.isNullOrEmpty()) {
            mImageLayout1.visibility = View.VISIBLE
            loadThumbnail(firstAttachment, mImageLayout1)
        }

        if (!secondAttachment?.materialId.isNullOrEmpty()) {
            mMidView.visibility = View.VISIBLE
            mImageLayout2.visibility = View.VISIBLE
            loadThumbnail(secondAttachment, mImageLayout2)
        }

        // The row follows the first thumbnail only: with a null task or an empty list it is GONE,
        // and if only the second material has an id the row stays GONE even though that thumbnail
        // was loaded.
        visibility = mImageLayout1.visibility
    }
}

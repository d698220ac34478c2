/*
 * Builds an image upload tile in code: a 60dp rounded thumbnail with state overlays stacked on top
 * of it, since later children of a FrameLayout draw above earlier ones. updateState reloads the
 * thumbnail only when the file path changes. It then passes the tile and state to
 * UploadStateRenderer, which reaches the overlays through the UploadItemView getters below. The
 * same interface supplies the image-specific messages for oversize files, unsupported formats and
 * failed review. All children are created in init, so every part exists before the first
 * updateState call.
 */
package com.alrivik.chat.input.upload

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.ViewAlphaUtil

internal class ImageItemView(context: Context) : FrameLayout(context), UploadItemView {

    /**
     * JvmName renames each property's generated JVM getter, which would otherwise be getRetry and
     * so on, so that it does not clash with the explicit interface overrides below.
     */
    @get:JvmName("retryView") val retry: ImageView
    @get:JvmName("progressView") val progress: CircleProgressView
    @get:JvmName("errorTextView") val errorText: TextView
    @get:JvmName("warnBorderView") val warnBorder: View
    @get:JvmName("maskView") val mask: View

    val thumbnail: ImageView
    private val divider: View
    @get:JvmName("cancelView") val cancel: View
    /**
     * Path last handed to Glide; it stays null until updateState first sees a non-null path.
     */
    var currentImagePath: String? = null
    override fun getSizeErrorString(): String = ResourceUtil.getString(R.string.ai_chat_intpuBar_upload_image_too_large_tips)
    override fun getFormatNotSupportString(): String = ResourceUtil.getString(R.string.ai_chat_intpuBar_upload_image_format_not_support)
    override fun getReviewNotApprovedString(): String = ResourceUtil.getString(R.string.ai_chat_intpuBar_upload_image_review_fail_tips)
    override fun getRoot(): View = this

    // The tile's parts, as UploadItemView hands them to renderUploadState.
    override fun getRetry(): ImageView = retry
    override fun getProgress(): CircleProgressView = progress
    override fun getErrorText(): TextView = errorText
    override fun getWarnBorder(): View = warnBorder
    override fun getMask(): View = mask
    override fun getCancel(): View = cancel

    init {
        // The 60dp size matches the 60dp row height UploadPanel gives image rows, and as the first
        // child the thumbnail sits under every overlay.
        thumbnail = RoundedImageView(context).also {
            it.cornerRadius = DimenUtil.dpToPx(8f)
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(it, LayoutParams(DimenUtil.dpToPxInt(60f), DimenUtil.dpToPxInt(60f)))
        }

        // Full-size rounded tint with the same 8dp radius as the thumbnail, laid over the image.
        mask = View(context).also {
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val radius = DimenUtil.dpToPxInt(8f)
            it.setBackgroundDrawable(
                ResourceUtil.getRoundRectDrawable(
                    radius,
                    radius,
                    radius,
                    radius,
                    ResourceUtil.getColor("default_icon_mask_bg_color")
                )
            )
            addView(it, lp)
        }

        // Thin 0.5dp outline in the "Line" colour around the tile, with matching 8dp corners.
        divider = View(context).also {
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(
                ResourceUtil.getBorderDrawable(
                    ResourceUtil.getColor("Line"),
                    DimenUtil.dpToPxInt(0.5f),
                    0,
                    0,
                    DimenUtil.dpToPxInt(8f)
                )
            )
            addView(it, lp)
        }

        // Red 1dp outline of the same shape, drawn above the thin outline.
        warnBorder = View(context).also {
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(
                ResourceUtil.getBorderDrawable(
                    Color.RED,
                    DimenUtil.dpToPxInt(1f),
                    0,
                    0,
                    DimenUtil.dpToPxInt(8f)
                )
            )
            addView(it, lp)
        }

        // Centred 24dp ring that starts hidden; its maximum is 100. 0x99FFFFFF is white with alpha
        // 0x99 (153 of 255), about 60% opaque, and it sits behind the solid white arc.
        progress = CircleProgressView(context).also {
            val lp = LayoutParams(DimenUtil.dpToPxInt(24f), DimenUtil.dpToPxInt(24f)).also { params ->
                params.gravity = Gravity.CENTER
            }
            it.setMax(100f)
            it.setColor(Color.WHITE)
            it.setArcWidth(DimenUtil.dpToPx(2f))
            it.setBgCircleColor(0x99FFFFFF.toInt())
            it.setStartAngle(-90)
            it.setPaintAlpha(255)
            it.visibility = INVISIBLE
            addView(it, lp)
        }

        // 18dp retry icon, centred on the same spot as the progress ring.
        retry = ImageView(context).also {
            it.setBackgroundDrawable(ResourceUtil.getDrawable("ai_chat_inputbar_file_retry.png"))
            val lp = LayoutParams(DimenUtil.dpToPxInt(18f), DimenUtil.dpToPxInt(18f)).also { params ->
                params.gravity = Gravity.CENTER
            }
            addView(it, lp)
        }

        // Centred error text of at most two bold lines, sized through DimenUtil.scaleSize.
        errorText = TextView(context).also {
            it.textSize = DimenUtil.scaleSize(13f)
            it.maxLines = 2
            it.gravity = Gravity.CENTER
            it.setTextColor(ResourceUtil.getColor("ai_chat_inputbar_upload_error_tips_color"))
            it.typeface = Typeface.DEFAULT_BOLD
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { params ->
                params.gravity = Gravity.CENTER
            }
            addView(it, lp)
        }

        // The cancel target is a 20dp frame in the top-right corner. It holds a 14dp icon inset
        // 3dp from its top and right, so the touch area is larger than the icon, and the whole
        // frame is dimmed to 60% alpha.
        cancel = FrameLayout(context).also { cancelLayout ->
            val cancelIcon = ImageView(context).also {
                it.setBackgroundDrawable(ResourceUtil.getDrawable("ai_chat_inputbar_file_upload_cancel.png"))
                val lp = LayoutParams(DimenUtil.dpToPxInt(14f), DimenUtil.dpToPxInt(14f)).also { params ->
                    params.gravity = Gravity.TOP or Gravity.RIGHT
                    params.topMargin = DimenUtil.dpToPxInt(3f)
                    params.rightMargin = DimenUtil.dpToPxInt(3f)
                }
                cancelLayout.addView(it, lp)
            }

            ViewAlphaUtil.setAlpha(cancelLayout, 0.6f)
            val lp = LayoutParams(DimenUtil.dpToPxInt(20f), DimenUtil.dpToPxInt(20f)).also { params ->
                params.gravity = Gravity.TOP or Gravity.RIGHT
            }
            addView(cancelLayout, lp)
        }
    }

    override fun updateState(state: UploadFileState) {
        val fileData = state.data
        // Comparing against the stored path keeps repeated updates for the same file from
        // restarting the Glide load into the thumbnail.
        if (currentImagePath != fileData.filePath) {
            currentImagePath = fileData.filePath
            Glide.with(context)
                .load(fileData.filePath)
                .into(thumbnail)
        }
        UploadStateRenderer.renderUploadState(this, state)
    }

    override fun applyTheme(theme: ThemeType) {
    }
}

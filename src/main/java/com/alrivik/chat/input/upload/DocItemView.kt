package com.alrivik.chat.input.upload

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.ViewAlphaUtil
import java.io.File

/**
 * Upload tile for a document: the file-type icon with the file name and size beside it, on a
 * rounded card as high as the document row; the overlay views (mask, border, progress, retry,
 * error text, cancel) are stacked above it like those of ImageItemView.
 */
internal class DocItemView(context: Context, private val bizContext: ChatWindowContext) :
    FrameLayout(context), UploadItemView {

    @get:JvmName("retryView") val retry: ImageView
    @get:JvmName("progressView") val progress: CircleProgressView
    @get:JvmName("errorTextView") val errorText: TextView
    @get:JvmName("warnBorderView") val warnBorder: View
    @get:JvmName("maskView") val mask: View
    @get:JvmName("cancelView") val cancel: View

    private val icon: ImageView
    private val name: TextView
    private val size: TextView
    private var currentFilePath: String? = null

    override fun getSizeErrorString(): String = "File too large"
    override fun getFormatNotSupportString(): String = "File format not supported"
    override fun getReviewNotApprovedString(): String = "File did not pass review"
    override fun getRoot(): View = this

    override fun getRetry(): ImageView = retry
    override fun getProgress(): CircleProgressView = progress
    override fun getErrorText(): TextView = errorText
    override fun getWarnBorder(): View = warnBorder
    override fun getMask(): View = mask
    override fun getCancel(): View = cancel

    init {
        val radius = DimenUtil.dpToPxInt(8f)
        val content = LinearLayout(context).also {
            it.orientation = LinearLayout.HORIZONTAL
            it.gravity = Gravity.CENTER_VERTICAL
            it.setPadding(DimenUtil.dpToPxInt(10f), 0, DimenUtil.dpToPxInt(24f), 0)
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        icon = ImageView(context).also {
            it.scaleType = ImageView.ScaleType.FIT_CENTER
            content.addView(it, LinearLayout.LayoutParams(DimenUtil.dpToPxInt(28f), DimenUtil.dpToPxInt(28f)))
        }
        val texts = LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            content.addView(it, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { lp ->
                lp.leftMargin = DimenUtil.dpToPxInt(8f)
            })
        }
        name = TextView(context).also {
            it.textSize = 13f
            it.maxLines = 1
            it.maxWidth = DimenUtil.dpToPxInt(140f)
            it.ellipsize = TextUtils.TruncateAt.MIDDLE
            it.typeface = Typeface.DEFAULT_BOLD
            texts.addView(it)
        }
        size = TextView(context).also {
            it.textSize = 11f
            it.maxLines = 1
            texts.addView(it)
        }

        mask = View(context).also {
            it.setBackgroundDrawable(
                ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_icon_mask_bg_color"))
            )
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        // A 1dp red outline for error states; UploadStateRenderer decides when it shows.
        warnBorder = View(context).also {
            it.setBackgroundDrawable(
                ResourceUtil.getBorderDrawable(Color.RED, DimenUtil.dpToPxInt(1f), 0, 0, radius)
            )
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        progress = CircleProgressView(context).also {
            it.setMax(100f)
            it.setColor(Color.WHITE)
            it.setArcWidth(DimenUtil.dpToPx(2f))
            it.setBgCircleColor(0x99FFFFFF.toInt())
            it.setStartAngle(-90)
            it.setPaintAlpha(255)
            it.visibility = INVISIBLE
            addView(it, LayoutParams(DimenUtil.dpToPxInt(24f), DimenUtil.dpToPxInt(24f)).also { lp ->
                lp.gravity = Gravity.CENTER
            })
        }

        retry = ImageView(context).also {
            it.setBackgroundDrawable(ResourceUtil.getDrawable("ai_chat_inputbar_file_retry.png"))
            addView(it, LayoutParams(DimenUtil.dpToPxInt(18f), DimenUtil.dpToPxInt(18f)).also { lp ->
                lp.gravity = Gravity.CENTER
            })
        }

        errorText = TextView(context).also {
            it.textSize = DimenUtil.scaleSize(13f)
            it.maxLines = 2
            it.gravity = Gravity.CENTER
            it.setTextColor(ResourceUtil.getColor("ai_chat_inputbar_upload_error_tips_color"))
            it.typeface = Typeface.DEFAULT_BOLD
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { lp ->
                lp.gravity = Gravity.CENTER
            })
        }

        cancel = FrameLayout(context).also { cancelLayout ->
            ImageView(context).also {
                it.setBackgroundDrawable(ResourceUtil.getDrawable("ai_chat_inputbar_file_upload_cancel.png"))
                cancelLayout.addView(it, LayoutParams(DimenUtil.dpToPxInt(14f), DimenUtil.dpToPxInt(14f)).also { lp ->
                    lp.gravity = Gravity.TOP or Gravity.RIGHT
                    lp.topMargin = DimenUtil.dpToPxInt(3f)
                    lp.rightMargin = DimenUtil.dpToPxInt(3f)
                })
            }
            ViewAlphaUtil.setAlpha(cancelLayout, 0.6f)
            addView(cancelLayout, LayoutParams(DimenUtil.dpToPxInt(20f), DimenUtil.dpToPxInt(20f)).also { lp ->
                lp.gravity = Gravity.TOP or Gravity.RIGHT
            })
        }
        applyTheme(bizContext.themeManager.currentTheme.type)
    }

    /**
     * The icon is only looked up again when the path changes; name and size are set on every
     * update, then the overlays are rendered from the state.
     */
    override fun updateState(state: UploadFileState) {
        val fileData = state.data
        if (currentFilePath != fileData.filePath) {
            currentFilePath = fileData.filePath
            icon.setImageDrawable(FileIconResolver.getInstance().getFileIcon(fileData.filePath))
        }
        name.text = fileData.fileName ?: File(fileData.filePath).name
        size.text = fileData.fileSizeString.orEmpty()
        UploadStateRenderer.renderUploadState(this, state)
    }

    override fun applyTheme(theme: ThemeType) {
        val colors = bizContext.themeManager.currentTheme
        val radius = DimenUtil.dpToPxInt(8f)
        setBackgroundDrawable(
            ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, colors.getColor("ai_chat_OnPage_Bg_Grey1"))
        )
        name.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        size.setTextColor(ResourceUtil.getColor("default_gray50"))
    }
}

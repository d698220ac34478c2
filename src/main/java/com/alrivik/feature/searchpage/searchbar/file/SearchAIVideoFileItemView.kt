/*
 * Shows one attached file as a card with a thumbnail and controls that follow the file's upload
 * state, for a search page's AI video file picker. Creating the view inflates the layout, finds
 * the child views, resets them to an empty "upload tip" look and then styles them. setData stores
 * the item, loads the thumbnail with Glide and then calls bindStatus, which turns the item's
 * uploadIndex and errorCode into what is visible. The retry and delete taps send the stored item
 * back through the two callbacks, so they do nothing until setData has run or after resetViewState
 * clears it.
 */
package com.alrivik.feature.searchpage.searchbar.file

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.velvavio.SearchFileItem
import app.sysinfo.DimenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.DownloadAndCopyUtils
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.searchpage.model.fileupload.SearchAiFileUploader
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.CircularProgressBar
import com.alrivik.ui.widget.rounded.RoundedImageLayout
import com.ucweb.common.util.network.URLUtil
import compat.DeviceColorCompat

class SearchAIVideoFileItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Called with the bound item when the delete icon is tapped; the icon can also be disabled by
     * bindStatus.
     */
    var onRemoveClicked: ((SearchFileItem) -> Unit)? = null
    /**
     * Called with the bound item when either the retry icon or the retry text is tapped.
     */
    var onUploadRetry: ((SearchFileItem) -> Unit)? = null
    private lateinit var photoLayout: RoundedImageLayout
    private lateinit var uploadMaskView: View
    private lateinit var progressBar: CircularProgressBar
    private lateinit var retryText: TextView
    private lateinit var retryImage: ImageView
    private lateinit var deleteImage: ImageView
    private lateinit var fileStatusText: TextView
    private lateinit var uploadTipBackground: View
    private lateinit var uploadTipText: TextView
    private lateinit var uploadTipImage: ImageView
    private lateinit var tagBackground: FrameLayout
    private lateinit var tagText: TextView
    /**
     * Item last given to setData; click handlers read it, and resetViewState sets it back to null.
     */
    private var currentItem: SearchFileItem? = null

    init {
        View.inflate(context, R.layout.search_page_ai_video_file_item, this)
        photoLayout = findViewById(R.id.iv_photo)
        val padding = ResourceUtil.spacing
        val radiusDP = DimenUtil.dpToPx(8f)
        photoLayout.setRadius(radiusDP)
        uploadMaskView = findViewById(R.id.view_upload_mask)
        progressBar = findViewById(R.id.cpb_progress)
        retryImage = findViewById(R.id.iv_retry)
        // Both retry views share the same handler, so either one starts the same retry.
        retryImage.setOnClickListener {
            currentItem?.let {
                onUploadRetry?.invoke(it)
            }
        }
        retryImage.setColorFilter(DeviceColorCompat.getDefaultColor())
        retryText = findViewById(R.id.tv_retry)
        retryText.setOnClickListener {
            currentItem?.let {
                onUploadRetry?.invoke(it)
            }
        }
        fileStatusText = findViewById(R.id.tv_file_status)
        deleteImage = findViewById(R.id.iv_delete)
        deleteImage.setOnClickListener {
            currentItem?.let {
                onRemoveClicked?.invoke(it)
            }
        }
        uploadTipBackground = findViewById(R.id.view_upload_tip_bg)
        uploadTipImage = findViewById(R.id.iv_upload_tip)
        uploadTipText = findViewById(R.id.tv_upload_tip)
        tagBackground = findViewById(R.id.fl_file_tag_bg)
        tagText = findViewById(R.id.tv_file_tag)
        // Reset runs before theming so a new card starts in the empty state, with the tip showing
        // and the photo and controls hidden.
        resetViewState()
        applyTheme()
    }

    fun applyTheme() {
        val padding = ResourceUtil.spacing
        val radiusDP = DimenUtil.dpToPx(8f)
        // The mask is a rounded 8dp rectangle of translucent black, laid over the photo to dim it
        // while uploading, failed or in error.
        uploadMaskView.background = ResourceUtil.createRoundRectDrawable(
            radiusDP,
            radiusDP,
            radiusDP,
            radiusDP,
            Color.parseColor("#99000000")
        )
        retryImage.setImageDrawable(ResourceUtil.getImageDrawable("search_page_upload_retry.png"))
        deleteImage.setImageDrawable(ResourceUtil.getImageDrawable("search_page_ic_delete_file.png"))
        uploadTipBackground.background = ResourceUtil.createBorderDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtil.dpToPx(1f),
            ResourceUtil.getColor("OnPage_Bg_White"),
            ResourceUtil.getColor("OnPage_Bg_White"),
            radiusDP
        )
        uploadTipImage.setColorFilter(ResourceUtil.getColor("Text_Grey3"))
        uploadTipImage.setImageDrawable(ResourceUtil.getImageDrawable("search_page_ai_video_head_tail_frame_upload_icon.png"))
        tagText.setTextColor(ResourceUtil.getColor("White_Constant"))
        // 背景
        val topLeft = 0f
        // Top corners are square and bottom corners are rounded, so the tag strip can sit on the
        // lower edge of the rounded photo.
        val topRight = 0f
        val bottomRight = radiusDP.toFloat()
        val bottomLeft = radiusDP.toFloat()
        tagBackground.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // cornerRadii takes an x,y pair for each corner, in the order top-left, top-right,
            // bottom-right, bottom-left, so each value is given twice.
            cornerRadii = floatArrayOf(
                topLeft,
                topLeft,
                topRight,
                topRight,
                bottomRight,
                bottomRight,
                bottomLeft,
                bottomLeft
            )
            // The gradient runs from darker at the bottom to clear at the top, which keeps the
            // white tag text readable on any image.
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
            colors = intArrayOf(
                Color.parseColor("#4D000000"),
                Color.parseColor("#00000000")
            )
        }
    }

    /**
     * Also clears currentItem, so retry and delete taps are ignored until the next setData.
     */
    fun resetViewState() {
        currentItem = null
        uploadTipBackground.visibility = VISIBLE
        uploadTipImage.visibility = VISIBLE
        uploadTipText.visibility = VISIBLE
        photoLayout.visibility = INVISIBLE
        uploadMaskView.visibility = INVISIBLE
        progressBar.visibility = INVISIBLE
        retryImage.visibility = INVISIBLE
        retryText.visibility = INVISIBLE
        fileStatusText.visibility = INVISIBLE
        deleteImage.visibility = INVISIBLE
        tagBackground.visibility = GONE
        tagText.visibility = GONE
    }

    fun bindStatus(item: SearchFileItem) {
        // Upload states handled here: -1 (deleting, text only), 0 (uploading), -2 or 3 (failed)
        // and 8 (tag shown). Any other value leaves these views as they were.
        when (item.uploadIndex) {
            -1 -> fileStatusText.text =
                ResourceUtil.getString(R.string.search_address_bar_file_deleting)

            // 上传中
            0 -> {
                uploadMaskView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                retryImage.visibility = View.GONE
                retryText.visibility = View.GONE
                // uploadStatus is passed straight to the progress bar as the progress value.
                progressBar.progress = item.uploadStatus
                uploadTipBackground.visibility = View.GONE
                uploadTipImage.visibility = View.GONE
                uploadTipText.visibility = View.GONE
                tagBackground.visibility = View.GONE
                tagText.visibility = View.GONE
            }

            // 上传失败
            -2, 3 -> {
                uploadMaskView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                retryImage.visibility = View.VISIBLE
                retryText.visibility = View.VISIBLE
                uploadTipBackground.visibility = View.GONE
                uploadTipImage.visibility = View.GONE
                uploadTipText.visibility = View.GONE
                tagBackground.visibility = View.GONE
                tagText.visibility = View.GONE
            }

            // State 8 hides every overlay and shows only the tag over the photo.
            8 -> {
                uploadMaskView.visibility = View.GONE
                progressBar.visibility = View.GONE
                retryImage.visibility = View.GONE
                retryText.visibility = View.GONE
                uploadTipBackground.visibility = View.GONE
                uploadTipImage.visibility = View.GONE
                uploadTipText.visibility = View.GONE
                tagBackground.visibility = VISIBLE
                tagText.visibility = VISIBLE
            }
        }
        // Only codes 1 to 3 set a message; any other nonzero code keeps the text the view had
        // before.
        when (item.errorCode) {
            1 -> fileStatusText.text =
                ResourceUtil.getString(R.string.search_address_bar_image_too_large)

            2 -> fileStatusText.text =
                ResourceUtil.getString(R.string.search_address_bar_image_format_invalid)

            3 -> fileStatusText.text =
                ResourceUtil.getString(R.string.search_address_bar_image_cant_read)

        }
        // This runs after the state switch, so an error wins over it. For example, uploadIndex 3
        // with errorCode 2 first shows retry, then this block hides retry and shows the
        // format-invalid message over the mask.
        if (item.errorCode != 0 || item.uploadIndex == -1) {
            fileStatusText.visibility = View.VISIBLE
            uploadMaskView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            retryImage.visibility = View.GONE
            retryText.visibility = View.GONE
        } else {
            fileStatusText.visibility = View.GONE
        }
        // The photo and delete icon are shown whatever the state, replacing the INVISIBLE set by
        // resetViewState.
        photoLayout.visibility = View.VISIBLE
        deleteImage.visibility = View.VISIBLE
        // Delete stays visible but does not respond while the item's upload index is unset.
        deleteImage.isEnabled = !item.isUploadIndexUnset
    }

    fun setData(item: SearchFileItem) {
        currentItem = item
        var url: String? = if (!item.isLocal) {
            item.filePath
        } else {
            "file://" + item.filePath
        }
        val isAiImage = "ai_image" == item.downloadUrl
        // Cloud-drive images are detected either by the path matching the cloud-drive image URL or
        // by the source tag.
        val isCloudDrive =
            TextUtils.equals(url, item.jumpData?.clouddrive_img_url) || "cloud_drive" == item.sourceTag
        // For AI images the preview path comes first, then the cloud-drive thumbnail, then a
        // resolved network URL. A non-empty cached local path found by material id replaces all of
        // these.
        if (isAiImage) {
            val previewPath = item.previewPath
            if (!TextUtils.isEmpty(previewPath)) {
                url = previewPath.toString()
            } else if (isCloudDrive && !TextUtils.isEmpty(item.jumpData?.clouddrive_thumbnail)) {
                url = item.jumpData?.clouddrive_thumbnail.toString()
            } else if (URLUtil.isNetworkUrl(url)) {
                url = DownloadAndCopyUtils.resolveImageUrl(url).toString()
            }
            val cachedPath =
                SearchAiFileUploader.getCachedKeyByWsGid(item.jumpData?.material_id)
            if (!TextUtils.isEmpty(cachedPath)) {
                url = "file://$cachedPath"
            }
        }
        // The cookie header is built on every call but is only used when the image comes from the
        // cloud drive.
        val lazyHeader = LazyHeaders.Builder().addHeader(
            "Cookie",
            CloudDriveCookieModel.getInstance().getCookie(0)
        ).build()
        // Cloud-drive images are loaded through a GlideUrl so the cookie is sent with the request;
        // other sources load from the plain string.
        val finalUrl: Any? = if (isCloudDrive) {
            GlideUrl(url, lazyHeader)
        } else {
            url
        }
        // Clearing the old drawable first stops a reused card from showing the previous file while
        // the new one loads.
        photoLayout.setImageDrawable(null)
        // Loads at immediate priority and shows the invalid-photo icon if the load fails.
        Glide.with(context)
            .load(finalUrl)
            .priority(Priority.IMMEDIATE)
            .error(
                ResourceUtil.getImageDrawable("search_page_ic_invalid_photo.png")
            )
            .into(photoLayout.imageView)
        // Status is bound after the load starts, so the overlays are correct even while the image
        // is still loading.
        bindStatus(item)
    }

    /**
     * Sets only the text; the tag appears only when bindStatus sees upload state 8.
     */
    fun setTag(tagStr: String) {
        tagText.text = tagStr
    }

    /**
     * Sets only the text of the upload tip, which is visible in the reset state and hidden by the
     * upload states.
     */
    fun setUploadTipText(tagStr: String) {
        uploadTipText.text = tagStr
    }
}

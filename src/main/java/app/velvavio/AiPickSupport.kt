/*
 * Binds a list of search attachments into a RecyclerView with four row kinds: plain photos, photos
 * whose downloadUrl marks them as AI images, documents, and an add button. getItemViewType picks
 * the kind from the item's class and downloadUrl, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it from the item's uploadIndex and errorCode. Both photo kinds share
 * bindPhotoState for their upload state. resolveImageModel turns a photo item into what Glide
 * loads: a path or URL string, or a GlideUrl that carries a cookie. The three listeners are
 * mutable fields read only when a click happens, so the setters may be called before or after
 * binding.
 */
package app.velvavio

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import app.functions.BooleanCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.DownloadAndCopyUtils
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.searchpage.model.fileupload.SearchAiFileUploader
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.CircularProgressBar
import com.alrivik.ui.widget.rounded.RoundedImageLayout
import com.ucweb.common.util.network.URLUtil

/**
 * The list is only read, by position, in getItemViewType and onBindViewHolder, and its size is the
 * item count.
 */
class AiPickSupport(private val items: List<SearchFileItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Delete and retry callbacks receive the bound item; they are null until set, and while null
     * the matching click does nothing.
     */
    private var onDeleteListener: BooleanCallback<in SearchFileItem, Unit>? = null
    private var onRetryListener: BooleanCallback<in SearchFileItem, Unit>? = null
    /**
     * The add callback takes no argument because the add row carries no item data.
     */
    private var onAddListener: (() -> Unit)? = null

    override fun getItemCount(): Int = items.size

    /**
     * Checks run in order, so class wins over downloadUrl: a SearchDocItem whose downloadUrl is
     * "ai_image" is still a doc row. Any other item, whatever its class, becomes a plain photo
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is DefaultTaskConfig -> VIEW_TYPE_ADD
            item is SearchDocItem -> VIEW_TYPE_DOC
            item.downloadUrl == "ai_image" -> VIEW_TYPE_AI_PHOTO
            else -> VIEW_TYPE_PHOTO
        }
    }

    /**
     * Each view type maps to one layout, and any type not listed falls to the plain photo layout.
     * Inflating with attachToRoot false leaves adding the view to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_DOC -> DocViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_page_file_item_doc, parent, false)
            )
            VIEW_TYPE_ADD -> AddViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_page_file_item_add_func, parent, false)
            )
            VIEW_TYPE_AI_PHOTO -> AiPhotoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_page_ai_pic_file_item_photo, parent, false)
            )
            else -> PhotoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_page_file_item_photo, parent, false)
            )
        }

    /**
     * Branches on the holder class rather than the view type. Holders are reused across positions,
     * so any view property set in one branch for one item must be set again when the next item
     * binds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder made by onCreateViewHolder extends BaseViewHolder, so this cast holds for
        // rows created by this adapter.
        val baseViewHolder = holder as BaseViewHolder
        if (baseViewHolder is PhotoViewHolder) {
            // A photo row whose item is not a SearchPhotoItem returns without binding anything.
            val photoItem = items[position] as? SearchPhotoItem ?: return
            val imageModel = resolveImageModel(photoItem)
            val imageWidth = ResourceUtil.imageWidth
            val photoRadius = DimenUtil.dpToPx(8f)
            // The layout's own corner radius is cleared because rounding comes from the Glide
            // RoundedCorners transform, applied after CenterCrop, with the same 8dp radius that
            // bindPhotoState uses for the mask.
            baseViewHolder.photoLayout.setRadius(0)
            Glide.with(baseViewHolder.itemView.context).load(imageModel)
                .apply(RequestOptions.centerCropTransform())
                .transform(CenterCrop(), RoundedCorners(photoRadius))
                .error(ResourceUtil.getDrawable("search_page_ic_invalid_photo.png"))
                .into(baseViewHolder.photoLayout.imageView)
            bindPhotoState(baseViewHolder, photoItem, photoRadius)
        } else if (baseViewHolder is AiPhotoViewHolder) {
            val photoItem = items[position] as? SearchPhotoItem ?: return
            val imageModel = resolveImageModel(photoItem)
            val imageWidth = ResourceUtil.imageWidth
            val photoRadius = DimenUtil.dpToPx(8f)
            baseViewHolder.photoLayout.radius = photoRadius //圆角
            // Clearing the drawable first stops a reused holder from showing the previous item's
            // image until the new load finishes or fails.
            baseViewHolder.photoLayout.setImageDrawable(null)

            // Unlike the plain photo branch, no crop or corner transform is applied here; corners
            // come from the layout radius, and the request gets IMMEDIATE priority.
            Glide.with(baseViewHolder.itemView.context)
                .load(imageModel).priority(Priority.IMMEDIATE)
                .error(ResourceUtil.getDrawable("search_page_ic_invalid_photo.png"))
                .into(baseViewHolder.photoLayout.imageView)

            bindPhotoState(baseViewHolder, photoItem, photoRadius)
        } else if (baseViewHolder is DocViewHolder) {
            val docItem = items[position] as? SearchDocItem ?: return
            // The icon is chosen by exact match on the format string, so a different letter case
            // or an unlisted extension such as "xls" gets the unknown-file icon.
            when (docItem.format) {
                "doc", "docx", "dotx", "docm", "dot" -> {
                    baseViewHolder.iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_word.png"))
                }
                "pdf" -> {
                    baseViewHolder.iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_pdf.png"))
                }
                "pot", "potx", "ppt", "potm", "pptx" -> {
                    baseViewHolder.iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_ppt.png"))
                }
                "txt" -> {
                    baseViewHolder.iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_txt.png"))
                }
                else -> {
                    baseViewHolder.iconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_unknown_file.png"))
                }
            }
            // The background turns light red for any error, or for any uploadIndex other than 0
            // and 8. For example, uploadIndex 3 with errorCode 0 is red, and uploadIndex 8 with
            // errorCode 0 is grey.
            if (docItem.errorCode != 0 || (docItem.uploadIndex != 8 && docItem.uploadIndex != 0)) {
                baseViewHolder.itemView.background = ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), ResourceUtil.getColorWithAlpha(
                        "Button_LightRed", 1f
                    )
                )
            } else {
                baseViewHolder.itemView.background = ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), ResourceUtil.getColorWithAlpha(
                        "Button_Grey", 1f
                    )
                )
            }
            // The title joins title and format with a dot, so title "report" and format "pdf" show
            // as "report.pdf".
            val fullFileName = docItem.title + "." + docItem.format
            baseViewHolder.titleText.text = fullFileName
            // fileInfoText is always red; whether it is seen is decided further down by the
            // visibility steps.
            baseViewHolder.fileInfoText.setTextColor(
                ResourceUtil.getColorWithAlpha(
                    "warning_red",
                    1f
                )
            )
            // Only the values 0, 3, -2, -1 and 8 change anything here; uploadIndex -1 sets the
            // deleting text but leaves the uploadingText visibility as it was.
            when (docItem.uploadIndex) {
                0 -> baseViewHolder.uploadingText.visibility = View.VISIBLE
                3, -2 -> {
                    baseViewHolder.uploadingText.visibility = View.GONE
                    baseViewHolder.fileInfoText.text =
                        ResourceUtil.getString(R.string.search_address_bar_upload_retry)
                }
                -1 -> baseViewHolder.fileInfoText.text = ResourceUtil.getString(R.string.search_address_bar_file_deleting)
                8 -> baseViewHolder.uploadingText.visibility = View.GONE
            }

            // Runs after the uploadIndex switch, so an error message replaces the retry or
            // deleting text: uploadIndex 3 with errorCode 1 ends up showing the too-large text.
            when (docItem.errorCode) {
                1 -> {
                    baseViewHolder.fileInfoText.text =
                        ResourceUtil.getString(R.string.search_address_bar_doc_too_large)
                }
                2 -> {
                    baseViewHolder.fileInfoText.text =
                        ResourceUtil.getString(R.string.search_address_bar_doc_format_invalid)
                }
                3 -> {
                    baseViewHolder.fileInfoText.text =
                        ResourceUtil.getString(R.string.search_address_bar_doc_cant_read)
                }
            }
            // 设置文件信息显示逻辑
            // 文件失败情况
            val shouldShowRetry = if (docItem.errorCode != 0 || docItem.uploadIndex == -1
                || docItem.uploadIndex == 3 || docItem.uploadIndex == -2
            ) {
                // Any error, deleting or retryable state hides the progress label, keeps the title
                // to one line and shows the info text. Only uploadIndex 3 or -2 also shows the
                // retry icon and makes the info text clickable.
                baseViewHolder.uploadingText.visibility = View.GONE
                baseViewHolder.titleText.maxLines = 1
                baseViewHolder.fileInfoText.visibility = View.VISIBLE

                // 判断是否需要重试
                if (docItem.uploadIndex == 3 || docItem.uploadIndex == -2) {
                    baseViewHolder.retryIcon.visibility = View.VISIBLE
                    true
                } else {
                    baseViewHolder.retryIcon.visibility = View.GONE
                    false
                }
            } else {
                // 进行中或成功的情况直接折叠说明
                baseViewHolder.titleText.maxLines = if (docItem.uploadIndex == 0) 1 else 2
                baseViewHolder.fileInfoText.visibility = View.GONE
                baseViewHolder.retryIcon.visibility = View.GONE
                false
            }
            // 无下载链接时不展示进度和重试icon
            if (StringUtils2.isBlank(docItem.downloadUrl)) {
                // A blank downloadUrl overrides the choice above: progress and retry icon are
                // hidden, and the title lines and info text depend on errorCode alone. For
                // example, errorCode 0 gives two title lines and no info text.
                baseViewHolder.uploadingText.visibility = View.GONE
                baseViewHolder.retryIcon.visibility = View.GONE
                if (docItem.errorCode == 0) {
                    baseViewHolder.titleText.maxLines = 2
                    baseViewHolder.fileInfoText.visibility = View.GONE
                } else {
                    baseViewHolder.titleText.maxLines = 1
                    baseViewHolder.fileInfoText.visibility = View.VISIBLE
                }
            }
            baseViewHolder.titleText.setTextColor(
                ResourceUtil.getColor(
                    "Text_Black"
                )
            )
            baseViewHolder.uploadingText.setTextColor(
                ResourceUtil.getColor(
                    "Text_Grey2"
                )
            )
            baseViewHolder.retryIcon.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "search_page_upload_retry.png",
                    "Warning_Red"
                )
            )
            // Click listeners are replaced on every bind, so each closure captures the item now at
            // this position rather than one from an earlier bind.
            baseViewHolder.retryIcon.setOnClickListener {
                if (onRetryListener != null) {
                    onRetryListener!!(docItem)
                }
            }
            // Setting the listener to null when retry is not offered removes a handler left by a
            // previous item on this reused view.
            if (shouldShowRetry) {
                baseViewHolder.fileInfoText.setOnClickListener {
                    if (onRetryListener != null) {
                        onRetryListener!!(docItem)
                    }
                }
            } else {
                baseViewHolder.fileInfoText.setOnClickListener(null)
            }
            // Delete stays visible but is disabled while isUploadIndexUnset is true; its click
            // listener is still attached.
            baseViewHolder.deleteIcon.isEnabled = !docItem.isUploadIndexUnset
            baseViewHolder.deleteIcon.setImageDrawable(
                ResourceUtil.getDrawable("search_page_ic_delete_file.png")
            )
            baseViewHolder.deleteIcon.setOnClickListener {
                if (onDeleteListener != null) {
                    onDeleteListener!!(docItem)
                }
            }
        } else if (baseViewHolder is AddViewHolder) {
            // The add row gets its icon, grey tint and rounded grey background on each bind, and
            // the whole row, not only the icon, triggers the add callback.
            baseViewHolder.addIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_file_add.png"))
            baseViewHolder.addIcon.setColorFilter(ResourceUtil.getColor("Text_Grey2"))
            baseViewHolder.itemView.background = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), ResourceUtil.getColor(
                    "OnPage_Bg_Grey1"
                )
            )
            baseViewHolder.itemView.setOnClickListener {
                if (onAddListener != null) {
                    onAddListener!!()
                }
            }
        }
    }

    /**
     * Sets upload state shared by both photo kinds; retryText exists only on AiPhotoViewHolder,
     * hence the type checks. The uploadIndex switch sets mask, progress and retry first, then the
     * error check overrides them, then drawables and listeners are reapplied.
     */
    private fun bindPhotoState(holder: BasePhotoViewHolder, item: SearchPhotoItem, radius: Int) {
        when (item.uploadIndex) {
            0 -> {
                holder.uploadMask.visibility = View.VISIBLE
                holder.progressBar.visibility = View.VISIBLE
                holder.retryIcon.visibility = View.GONE
                if (holder is AiPhotoViewHolder) {
                    holder.retryText.visibility = View.GONE
                }
                // Progress comes from uploadStatus and is updated only while uploadIndex is 0.
                holder.progressBar.progress = item.uploadStatus
            }
            3, -2 -> {
                holder.uploadMask.visibility = View.VISIBLE
                holder.progressBar.visibility = View.GONE
                holder.retryIcon.visibility = View.VISIBLE
                if (holder is AiPhotoViewHolder) {
                    holder.retryText.visibility = View.VISIBLE
                }
            }
            8 -> {
                holder.uploadMask.visibility = View.GONE
                holder.progressBar.visibility = View.GONE
                holder.retryIcon.visibility = View.GONE
                if (holder is AiPhotoViewHolder) {
                    holder.retryText.visibility = View.GONE
                }
            }
            -1 -> holder.statusText.text = ResourceUtil.getString(R.string.search_address_bar_file_deleting)
        }
        // Text set here replaces the deleting text set just above when an item has both
        // uploadIndex -1 and an error code.
        when (item.errorCode) {
            1 -> holder.statusText.text = ResourceUtil.getString(R.string.search_address_bar_image_too_large)
            2 -> holder.statusText.text = ResourceUtil.getString(R.string.search_address_bar_image_format_invalid)
            3 -> holder.statusText.text = ResourceUtil.getString(R.string.search_address_bar_image_cant_read)
        }
        // This override is the last visibility step: an error or deletion shows statusText over
        // the mask and hides progress and retry, even when uploadIndex is 3 or -2.
        if (item.errorCode != 0 || item.uploadIndex == -1) {
            holder.statusText.visibility = View.VISIBLE
            holder.uploadMask.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
            holder.retryIcon.visibility = View.GONE
            if (holder is AiPhotoViewHolder) {
                holder.retryText.visibility = View.GONE
            }
        } else {
            holder.statusText.visibility = View.GONE
        }
        // The mask drawable is rebuilt with the photo's radius so its corners line up with the
        // image.
        holder.uploadMask.background = ResourceUtil.createRoundRectDrawable(
            radius, radius, radius, radius, Color.parseColor("#99000000")
        )
        holder.retryIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_upload_retry.png"))
        holder.retryIcon.setColorFilter(ResourceUtil.getColor("Warning_Red"))
        holder.retryIcon.setOnClickListener {
            if (onRetryListener != null) {
                onRetryListener!!(item)
            }
        }

        // The AI layout offers a second retry target in text form, wired to the same callback and
        // item as retryIcon.
        if (holder is AiPhotoViewHolder) {
            holder.retryText.setOnClickListener {
                if (onRetryListener != null) {
                    onRetryListener!!(item)
                }
            }
        }
        holder.deleteIcon.isEnabled = !item.isUploadIndexUnset
        holder.deleteIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_delete_file.png"))
        holder.deleteIcon.setOnClickListener {
            if (onDeleteListener != null) {
                onDeleteListener!!(item)
            }
        }
    }

    /**
     * Returns a String for local files, previews, cached copies and non-cloud URLs, or a GlideUrl
     * with the cloud drive cookie when a cloud image is still a network URL.
     */
    private fun resolveImageModel(item: SearchFileItem): Any? {
        var imageModel: String? = if (!item.isLocal) {
            item.filePath
        } else {
            "file://" + item.filePath
        }
        val isMellaZo = "ai_image" == item.downloadUrl
        val isCloudDriveImage = TextUtils.equals(
            imageModel,
            item.jumpData?.clouddrive_img_url
        )
                || "cloud_drive" == item.sourceTag

        //AI图 如果有缓存，先加载本地缓存
        if (isMellaZo) {
            // For AI images the source is picked in order: previewPath, then the cloud thumbnail
            // for cloud images, then the result of DownloadAndCopyUtils.getLoadUrl for non-cloud
            // network URLs; otherwise the path from above is kept.
            if (!TextUtils.isEmpty(item.previewPath)) {
                imageModel = "${item.previewPath}"
            } else if (isCloudDriveImage && !TextUtils.isEmpty(item.jumpData?.clouddrive_thumbnail)) {
                imageModel = "${item.jumpData?.clouddrive_thumbnail}"
            } else if(URLUtil.isNetworkUrl(imageModel) && !isCloudDriveImage){
                val decrypt = DownloadAndCopyUtils.getLoadUrl(imageModel)
                imageModel = "$decrypt"
            }

            //从缓存中取图片
            val gid = item.jumpData?.material_id
            val localPath = SearchAiFileUploader.getCachedKeyByWsGid(gid)
            if (!TextUtils.isEmpty(localPath)) {
                imageModel = "file://$localPath"
            }
        }
        val cookieHeader = CloudDriveCookieModel.getInstance().getCookie(0)
        val lazyHeaders = LazyHeaders.Builder()
            .addHeader("Cookie", cookieHeader)
            .build()
        // A cloud drive image gets this cookie-bearing GlideUrl only while its model is still a
        // network URL; preview or cached file paths are loaded directly.
        return if (isCloudDriveImage && URLUtil.isNetworkUrl(imageModel)) {
            GlideUrl(imageModel, lazyHeaders)
        } else {
            imageModel
        }
    }

    /**
     * Each setter just stores the callback; passing null turns the matching click into a no-op.
     */
    fun setOnDeleteListener(listener: BooleanCallback<in SearchFileItem, Unit>?) {
        onDeleteListener = listener
    }

    fun setOnRetryListener(listener: BooleanCallback<in SearchFileItem, Unit>?) {
        onRetryListener = listener
    }

    fun setOnAddListener(listener: (() -> Unit)?) {
        onAddListener = listener
    }


    /**
     * Common base that lets onBindViewHolder cast any holder before branching on its concrete
     * type.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Views are looked up once per holder, so each photo layout must define all six ids; a missing
     * id gives null for a non-null property and holder construction throws.
     */
    open inner class BasePhotoViewHolder(view: View) : BaseViewHolder(view) {
        val photoLayout: RoundedImageLayout = view.findViewById(R.id.iv_photo)
        val uploadMask: View = view.findViewById(R.id.view_upload_mask)
        val progressBar: CircularProgressBar = view.findViewById(R.id.cpb_progress)
        val retryIcon: ImageView = view.findViewById(R.id.iv_retry)
        val statusText: TextView = view.findViewById(R.id.tv_file_status)
        val deleteIcon: ImageView = view.findViewById(R.id.iv_delete)
    }

    inner class PhotoViewHolder(view: View) : BasePhotoViewHolder(view)
    /**
     * Adds the text retry control that bindPhotoState shows beside retryIcon when uploadIndex is 3
     * or -2.
     */
    inner class AiPhotoViewHolder(view: View) : BasePhotoViewHolder(view) {
        val retryText: TextView = view.findViewById(R.id.tv_retry)
    }

    /**
     * Document rows have their own retry and delete views instead of sharing BasePhotoViewHolder,
     * so doc state is set inline in onBindViewHolder.
     */
    inner class DocViewHolder(view: View) : BaseViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.iv_icon)
        val titleText: TextView = view.findViewById(R.id.tv_title)
        val uploadingText: TextView = view.findViewById(R.id.tv_uploading)
        val retryIcon: ImageView = view.findViewById(R.id.iv_retry)
        val fileInfoText: TextView = view.findViewById(R.id.tv_file_info)
        val deleteIcon: ImageView = view.findViewById(R.id.iv_delete)
    }

    inner class AddViewHolder(view: View) : BaseViewHolder(view) {
        val addIcon: ImageView = view.findViewById(R.id.iv_add)
    }

    /**
     * View type values only need to be distinct; getItemViewType returns them and
     * onCreateViewHolder maps them back to layouts.
     */
    companion object {
        const val VIEW_TYPE_PHOTO = 1
        const val VIEW_TYPE_AI_PHOTO = 2
        const val VIEW_TYPE_DOC = 3
        const val VIEW_TYPE_ADD = 100
    }
}

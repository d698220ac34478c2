/*
 * A RecyclerView adapter for the image picker grid, holding camera, date section, header and file
 * items in one list. It builds and binds a holder for each view type, handles drag-range selection
 * and item clicks, and passes the results to a callback that must be a
 * BaseImagePickerWindow.ImagePickerWindowCallback. New data arrives in one of three ways: a full
 * refresh, a synchronous DiffUtil pass, or, when the CMS flag is on, a coroutine that diffs around
 * the visible range. The items list is shared by all of these paths. It is replaced in place,
 * never reassigned, and DiffPerfHelper's recorder collects stats for each diff.
 */
package com.alrivik.feature.study.imagepicker

import android.annotation.SuppressLint
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cms.CMSService
import com.talvovex.mediaviewer.PlayerErrorInfo
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.filepicker.SelectableItemView
import com.alrivik.feature.filepicker.camera.image.OpenCameraItemView
import com.alrivik.feature.filepicker.camera.image.SectionedAdapter
import com.alrivik.feature.filepicker.model.FileData
import com.alrivik.feature.filepicker.section.ScrollSelectedRecyclerView
import com.alrivik.feature.filepicker.section.SectionData
import com.alrivik.feature.study.edit.pdfexport.widget.PDFPreviewViewHolder
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel
import com.alrivik.feature.study.imagepicker.header.HeaderData
import com.alrivik.feature.study.imagepicker.header.HeaderView
import com.alrivik.feature.study.imagepicker.picedit.CameraOpenItemViewModel
import com.alrivik.feature.study.imagepicker.widget.ImageDateTitleView
import com.alrivik.feature.study.imagepicker.widget.ImagePickerItemView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import diff.ImagePickListTransformListener
import app.file2.FileUtils3
import kotlinx.coroutines.Job
import message.EventDispatcher
import message.MessageIds
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min

/**
 * A maxSelectCount of 0 or less means onSelectionRange applies no selection limit.
 */
class ImagePickResultListener(
    private val maxSelectCount: Int,
    singleSelectMode: Boolean,
    private val dataSource: ImagePickerViewModel,
    private val multiSelectMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScrollSelectedRecyclerView.OnItemSelectionListener {

    /**
     * Read only when a file item view is created, so views that already exist keep the older
     * aspect.
     */
    private var itemAspect = 0f
    private var callback: ImagePickMarker? = null
    private var recyclerView: RecyclerView? = null
    private var itemClickListener: View.OnClickListener? = null
    /**
     * gifToast and toastShow are never cleared here, so each toast shows at most once for the
     * adapter's lifetime.
     */
    private var gifToast = false
    private var toastShow = false
    /**
     * This list is cleared and refilled in place, so any reference taken to it sees later
     * replacements.
     */
    private val items = mutableListOf<BaseItemViewModel>()
    /**
     * Read once when the adapter is built; it selects the diff path for the adapter's whole life.
     */
    private val diffOptEnabled = CMSService.getParamConfig("image_picker_diff_opt", false)
    private var diffJob: Job? = null

    /**
     * Positions may arrive in either order. remainCount is the number of free slots; for example,
     * with a maximum of 9 and 7 already selected, at most 2 items change state before the loop
     * stops.
     */
    override fun onSelectionRange(startPos: Int, endPos: Int, select: Boolean) {
        val selectFileSize = dataSource.getSelectedFiles().size
        val remainCount = maxSelectCount - selectFileSize
        if (select && maxSelectCount > 0 && remainCount <= 0) return
        val begin = min(startPos, endPos).coerceAtLeast(0)
        val end = max(startPos, endPos).coerceAtLeast(0)
        // If either end lies past the list, the whole range is ignored rather than clamped.
        if (begin >= items.size || end >= items.size) return
        val updateData = mutableListOf<FileData>()
        for (i in begin..end) {
            val data = items[i]
            if (data is FileData && data.isSelectable()) {
                // In single-select mode GIF files are never selected. Only the first one ever met
                // shows a toast, and later ones are skipped silently.
                if (!multiSelectMode && data.fullPath != null && data.fullPath.lowercase().endsWith(".gif")) {
                    if (!gifToast) {
                        gifToast = true
                    } else {
                        continue
                    }
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ImagePickerAdapter_ab3f5af4), Toast.LENGTH_SHORT)
                } else if (!TextUtils.isEmpty(data.fullPath) && FileUtils3.isReadableFile(data.fullPath)) {
                    // Only items whose state actually flips are reported, although setSelected
                    // runs for every readable file in the range.
                    if (select && !data.isSelected() || !select && data.isSelected()) {
                        updateData.add(data)
                    }
                    data.setSelected(select)

                    // Stops after the first change when only one item may be chosen, or once the
                    // new selections fill the free slots.
                    if (maxSelectCount == 1 && updateData.isNotEmpty() ||
                        select && remainCount > 0 && updateData.size >= remainCount
                    ) {
                        break
                    }
                } else {
                    if (!toastShow) {
                        toastShow = true
                    } else {
                        continue
                    }
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ImagePickerAdapter_3b4de5c3), Toast.LENGTH_SHORT)
                }
            }
        }
        // The callback receives the clamped begin and end even if the loop stopped early.
        if (callback != null && updateData.isNotEmpty()) {
            (callback as BaseImagePickerWindow.ImagePickerWindowCallback).onItemsSelected(updateData, begin, end, select)
        }
    }

    override fun getItemCount() = items.size

    /**
     * Out-of-range positions report -1.
     */
    override fun getItemViewType(position: Int) =
        items.getOrNull(position)?.viewType ?: -1

    fun indexOfData(data: FileData) = items.indexOf(data)

    fun isSectionAt(position: Int) =
        items.getOrNull(position) is SectionData

    fun isHeaderAt(position: Int) =
        items.getOrNull(position) is HeaderData

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header items fall through every branch, so nothing is bound for them here.
        when (val item = items[position]) {
            is CameraOpenItemViewModel -> {
                (holder.itemView as OpenCameraItemView).setSize(
                    ((ScreenMetrics.sInstance.getScreenWidth() - ResourceUtil.dpToPixel(4.0f)) / BaseImagePickerWindow.columnCount).toInt()
                )
            }

            is SectionData -> {
                (holder as PDFPreviewViewHolder).getContentView()
                    .let {
                        (it as ImageDateTitleView).setSectionData(item)
                    }
            }

            is FileData -> {
                val itemView = holder.itemView as ImagePickerItemView
                itemView.updateImageLayout()
                itemView.setData(item)
                // This replaces the ImagePickClickListener set in onCreateViewHolder, so bound
                // file views route clicks through handleItemClick.
                itemView.setOnClickListener { view ->
                    handleItemClick(this, itemView, holder, view)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These cases must match the viewType values the items report. Any other value builds a
        // file item view.
        return when (viewType) {
            TYPE_CAMERA -> SectionedAdapter.OpenCameraViewHolder(
                OpenCameraItemView(
                    parent.context,
                    ((ScreenMetrics.sInstance.getScreenWidth() - ResourceUtil.dpToPixel(4.0f)) / BaseImagePickerWindow.columnCount).toInt()
                )
            ).apply {
                // The listener is looked up at click time, so setItemClickListener works even
                // after the holder exists.
                itemView.setOnClickListener { v ->
                    itemClickListener?.onClick(v)
                }
            }

            TYPE_SECTION -> ImageDateTitleView(parent.context, dataSource).let {
                PDFPreviewViewHolder(parent.context, it)
            }

            TYPE_HEADER -> HeaderView(parent.context, dataSource).let {
                PDFPreviewViewHolder(parent.context, it)
            }
            else -> ImagePickerItemView(parent.context, multiSelectMode, itemAspect).apply {
                setOnClickListener(ImagePickClickListener())
            }.let {
                ItemViewHolder(it)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept only to read the visible range in updateDataWithDiff; while detached it is null and
        // that range stays -1.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Only file item holders release their bitmaps.
        if (holder is ItemViewHolder) {
            val itemView = holder.itemView as? ImagePickerItemView
            itemView?.recycleBitmap()
        }
    }

    fun setCallback(callback: ImagePickMarker?) {
        this.callback = callback
    }

    fun setItemClickListener(listener: View.OnClickListener?) {
        itemClickListener = listener
    }

    fun setItemAspect(aspect: Float) {
        itemAspect = aspect
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<BaseItemViewModel>) {
        // A running partial diff is cancelled and its stats dropped before the list is replaced
        // and fully redrawn.
        if (diffJob != null && diffOptEnabled) {
            diffJob?.cancel(CancellationException("updateNotifyDiffPartDataList"))
            DiffPerfHelper.resetStats()
        }
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataWithDiff(newPickerDataList: List<BaseItemViewModel>) {
        // Stats start fresh for each diff, and the flag value is recorded as 1 or 0.
        DiffPerfHelper.resetStats()
        DiffPerfHelper.putLongStat("image_picker_diff_opt", if (diffOptEnabled) 1L else 0)

        val oldItems = items
        if (diffOptEnabled) {
            diffJob?.cancel(CancellationException("updateNotifyDiffPartDataList"))
            // Both positions stay -1 when there is no RecyclerView or its layout manager is not a
            // LinearLayoutManager.
            var firstVisiblePosition = -1
            var lastVisiblePosition = -1
            recyclerView?.apply {
                (layoutManager as? LinearLayoutManager)?.let {
                    // Assumes the linear manager is in fact a GridLayoutManager; a plain
                    // LinearLayoutManager makes this cast throw.
                    val manager = it as GridLayoutManager
                    lastVisiblePosition = manager.findLastVisibleItemPosition()
                    firstVisiblePosition = manager.findFirstVisibleItemPosition()
                }
            }
            // The job is stored so the next updateData or updateDataWithDiff call can cancel it.
            // It is tied to the owner's lifecycleScope, and the start time goes along with it for
            // timing.
            diffJob = dataSource.getLifecycleOwner().lifecycleScope.launchDiffPartCoroutine(
                firstVisiblePosition, lastVisiblePosition, oldItems, newPickerDataList, this, ImagePickListCallback(this),
                SystemClock.elapsedRealtime()
            )
        } else {
            // Runs on the calling thread with move detection on.
            val startTime = SystemClock.elapsedRealtime()
            // oldItems is the live list, not a copy, so the diff must finish before the list is
            // cleared below.
            val result = DiffUtil.calculateDiff(ImagePickListTransformListener(oldItems, newPickerDataList), true)
            items.clear()
            items.addAll(newPickerDataList)
            result.dispatchUpdatesTo(this)
            // reportStats commits this time with the flag and then clears the recorder.
            DiffPerfHelper.putLongStat("consumed time", SystemClock.elapsedRealtime() - startTime)
            DiffPerfHelper.reportStats()
        }
    }

    class ItemViewHolder(view: SelectableItemView) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * View type values that the items' viewType must use for the camera, section and header
         * rows.
         */
        private const val TYPE_CAMERA = 0
        private const val TYPE_SECTION = 17
        private const val TYPE_HEADER = 34

        /** Takes the new list as the adapter's data (ImagePickListCallback, before a diff result is dispatched). */
        @JvmStatic
        fun handleImageList(owner: ImagePickResultListener, list: List<BaseItemViewModel>) {
            owner.items.clear()
            owner.items.addAll(list)
        }

        @JvmStatic
        fun handleItemClick(
            adapter: ImagePickResultListener,
            itemView: ImagePickerItemView,
            holder: RecyclerView.ViewHolder,
            view: View
        ) {
            // Disables clicks on the view and posts ClickableViewRunnable for it with a 100 ms
            // delay on thread type 2.
            view.isClickable = false
            ThreadManager.postDelayed(
                2,
                ClickableViewRunnable(view),
                100
            )
            // Clicks on the view with id 1043 open a video or a preview; clicks on any other view
            // report a selection change.
            when (view.id) {
                1043 -> {
                    // A video is sent to the media viewer as a PlayerErrorInfo with code 2 and the
                    // file path.
                    if (itemView.getData()?.type == "video") {
                        val errorInfo = PlayerErrorInfo().apply {
                            setErrorCode(2)
                            setErrorMessage(itemView.getData().fullPath)
                        }
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_MEDIA_VIEWER, 0, 0, errorInfo)
                    } else {
                        adapter.callback?.let { cb ->
                            val currentPosition = holder.adapterPosition
                            val items = adapter.items
                            // Position among file items only, not counting sections, headers and the camera entry
                            val offsetPosition = if (
                                adapter.isSectionAt(currentPosition) ||
                                adapter.isHeaderAt(currentPosition) ||
                                items.getOrNull(currentPosition) is CameraOpenItemViewModel
                            ) {
                                -1
                            } else {
                                // Adds −1 for every non-file item at or before the click. For
                                // example, items [camera, section, file, file, section, file]
                                // clicked at 5 give 5 − 3 = 2, the third file.
                                currentPosition + items.foldIndexed(0) { index, acc, _ ->
                                    if (index > currentPosition) {
                                        acc
                                    } else if (adapter.isSectionAt(index) ||
                                        adapter.isHeaderAt(index) ||
                                        items.getOrNull(index) is CameraOpenItemViewModel
                                    ) {
                                        acc - 1
                                    } else {
                                        acc
                                    }
                                }
                            }
                            
                            // The preview needs the window, so the callback must be this window
                            // callback type or the cast throws.
                            val windowCallback = cb as BaseImagePickerWindow.ImagePickerWindowCallback
                            BaseImagePickerWindow.goToPreview(windowCallback.window, offsetPosition, false)

                            // FileRefreshTask is posted on thread type 0 only after the preview
                            // has been requested.
                            ThreadManager.post(
                                0,
                                FileRefreshTask(windowCallback)
                            )
                        }
                    }
                }
                else -> {
                    // Reports the single item as a range whose start and end are its own position,
                    // together with the item's current isSelected value.
                    val selectableView = holder.itemView as SelectableItemView
                    if (adapter.callback != null) {
                        val data = selectableView.getData()
                        ArrayList<FileData>().run {
                            add(data)
                            val position = holder.adapterPosition
                            (adapter.callback as BaseImagePickerWindow.ImagePickerWindowCallback).onItemsSelected(
                                this,
                                position,
                                position,
                                data.isSelected()
                            )
                        }
                    }
                }
            }
        }

        /**
         * Replaces the list without any notify call, so the caller must tell the RecyclerView
         * about the change.
         */
        @JvmStatic
        fun replaceItems(adapter: ImagePickResultListener, data: List<BaseItemViewModel>) {
            adapter.items.apply {
                clear()
                addAll(data)
            }
        }
    }
}

/*
 * Feeds a RecyclerView of pending uploads. submitList turns UploadFileState lists into
 * UploadSnapshot rows, optionally ending with an add-more row, and diffs them into the adapter.
 * Each snapshot's index doubles as its view type, which picks an add-more, image or document
 * holder in onCreateViewHolder. Binding wires each file row's cancel, retry and body clicks to the
 * UploadListener set by setListener, and wires add-more clicks to the constructor callback. Bound
 * holders are tracked weakly so applyTheme can restyle the ones still held, and body clicks also
 * report the window rectangles of all rows.
 */
package com.alrivik.chat.input.upload

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.functions.BooleanCallback
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.upload.serivce.UploadErrorCode
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.dpToPxInt
import java.lang.ref.WeakReference

internal class UploadItemAdapter(
    private val bizContext: ChatWindowContext,
    private val addMorelAction: BooleanCallback<View, Unit>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current rows; only ever replaced as a whole by submitList, so the old list stays intact for
     * diffing.
     */
    private var items: MutableList<UploadSnapshot> = mutableListOf()
    /**
     * Weak references to holders seen in onBindViewHolder, so applyTheme can reach them without
     * keeping their views alive; entries are dropped when a holder is recycled.
     */
    private val holders: MutableSet<WeakReference<ViewHolder>> = mutableSetOf()

    private var listener: UploadListener? = null

    override fun getItemCount(): Int = items.size

    /**
     * The snapshot index is the view type: 1 and 2 are add-more rows, 3 is image files, and
     * anything else is document files.
     */
    override fun getItemViewType(position: Int): Int = items[position].index

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        with(DimenUtil) {
            // Image rows are square at IMAGE_ITEM_HEIGHT, and document rows wrap their width at
            // DOC_ITEM_HEIGHT; both sizes are converted from dp to pixels.
            when (viewType) {
                // add-more item of the image list
                1 -> {
                    val view = addMoreItemView(
                        context = parent.context,
                        bizContext = bizContext,
                        size = UploadPanel.IMAGE_ITEM_HEIGHT.dpToPxInt()
                    )
                    AddMoreViewHolder(view = view)
                }
                // add-more item of the document list
                2 -> {
                    val view = addMoreItemView(
                        context = parent.context,
                        bizContext = bizContext,
                        size = UploadPanel.DOC_ITEM_HEIGHT.dpToPxInt()
                    )
                    AddMoreViewHolder(view = view)
                }
                // image item
                3 -> {
                    ImageItemViewHolder(
                        view = ImageItemView(parent.context)
                            .apply {
                                layoutParams = RecyclerView.LayoutParams(
                                    UploadPanel.IMAGE_ITEM_HEIGHT.dpToPxInt(),
                                    UploadPanel.IMAGE_ITEM_HEIGHT.dpToPxInt()
                                )
                            }
                    )
                }
                else -> {
                    DocItemViewHolder(
                        view = DocItemView(parent.context, bizContext)
                            .apply {
                                layoutParams = RecyclerView.LayoutParams(
                                    RecyclerView.LayoutParams.WRAP_CONTENT,
                                    UploadPanel.DOC_ITEM_HEIGHT.dpToPxInt()
                                )
                            }
                    )
                }
            }
        }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Matches by the referenced holder, so the tracked set forgets holders returned to the
        // pool.
        holders.find { it.get() == holder }?.let {
            holders.remove(it)
        }
    }

    fun applyTheme(theme: ThemeType) {
        // Cleared references match neither branch and are skipped.
        holders.forEach { holder ->
            when (val viewHolder = holder.get()) {
                is AddMoreViewHolder -> {
                    viewHolder.applyTheme(theme)
                }
                is FileViewHolder -> {
                    viewHolder.applyTheme(theme = theme)
                }
            }
        }
    }

    fun submitList(index: Int, newList: List<UploadFileState>, addMore: Boolean): Boolean {
        val oldItems = items
        val newItems = mutableListOf<UploadSnapshot>().apply {
            // File rows carry the caller's index as their view type, so one call fills the list
            // with a single kind of file row.
            addAll(newList.map { state -> UploadSnapshot(index, state, false) })
            if (addMore) {
                // image lists (3) get the image add-more item (1), others the document one (2)
                val adjustIndex =
                    if (index == 3) 1
                    else 2
                add(UploadSnapshot(adjustIndex, null, true))
            }
        }

        // items is swapped before dispatching, so adapter callbacks triggered by the diff read the
        // new rows.
        items = newItems
        val result = DiffUtil.calculateDiff(UploadDiffCallback(oldItems, items))
        result.dispatchUpdatesTo(this)

        val newCount = newList.size
        // Compares the new file count with the old rows whose isRetryable flag is false, which are
        // the file rows built above. For example, two files plus add-more before and three files
        // now gives 3 != 2, so the result is true.
        return newCount != oldItems.count { it.isRetryable.not() }
    }

    fun setListener(listener: UploadListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Registers each holder once; rebinding the same holder does not add a duplicate
        // reference.
        if (holders.find { it.get() == holder } == null) {
            holders.add(WeakReference(holder))
        }

        when (holder) {
            is AddMoreViewHolder -> {
                holder.view.setOnClickListener {
                    addMorelAction.invoke(holder.view)
                }
            }
            is DocItemViewHolder -> {
                val fileView = holder.fileView
                // File rows always get a state from submitList; only add-more rows have null, and
                // those bind as AddMoreViewHolder.
                val uploadFileState = items[position].uploadFileState!!
                fileView.updateState(uploadFileState)
                // Listeners capture the state at bind time and are replaced on every bind, so
                // clicks act on the state the row currently shows.
                fileView.cancel.setOnClickListener {
                    onCancelClick(state = uploadFileState)
                }
                fileView.root.setOnClickListener {
                    onItemClick(
                        state = uploadFileState, holder = holder
                    )
                }
                fileView.retry.setOnClickListener {
                    onRetryClick(state = uploadFileState)
                }
            }
            is ImageItemViewHolder -> {
                val fileView = holder.fileView
                val uploadFileState = items[position].uploadFileState!!
                fileView.updateState(uploadFileState)
                fileView.cancel.setOnClickListener {
                    onCancelClick(state = uploadFileState)
                }
                fileView.root.setOnClickListener {
                    onItemClick(
                        state = uploadFileState, holder = holder
                    )
                }
                fileView.retry.setOnClickListener {
                    onRetryClick(state = uploadFileState)
                }
            }
            else -> {}
        }
    }

    private fun onCancelClick(
        state: UploadFileState
    ) {
        // The cancel button reports to onFileCancel.
        listener?.onFileCancel(state)
    }

    private fun onRetryClick(
        state: UploadFileState
    ) {
        // The retry button reports to onFileRetry.
        listener?.onFileRetry(state)
    }

    private fun onItemClick(
        state: UploadFileState,
        holder: FileViewHolder
    ) {
        // failed uploads without an error code or with a generic upload error are handled like a retry click
        val needRetry = state.state == UploadFileState.UploadingState.FAILED &&
                (state.uploadResult?.errorCode == null || state.uploadResult?.errorCode == UploadErrorCode.UPLOAD_ERROR)
        // The retry case goes to onFileRetry, matching the retry button, and skips the
        // suggestions callback.
        if (needRetry) {
            listener?.onFileRetry(state)
            return
        }
        // Passes the rectangles of every row alongside the clicked state.
        listener?.onSuggestionsReceived(state, holder.itemView.uiInfo())
    }

    /**
     * Runs on the clicked row's view and yields one entry per adapter position, in order; the list
     * is empty when the view is null or not inside a RecyclerView.
     */
    private fun View?.uiInfo(): List<UploadItemUiInfo> {
        val list = mutableListOf<UploadItemUiInfo>()
        val parent = this?.parent
        if (parent is RecyclerView) {
            // itemCount here is this adapter's row count, since View has no such member.
            if (itemCount > 0) {
                val layoutManager = parent.layoutManager
                for (i in 0 until itemCount) {
                    val view = layoutManager?.findViewByPosition(i)
                    if (view != null) {
                        val location = IntArray(2).also { it ->
                            view.getLocationInWindow(it)
                        }
                        val left = location[0]
                        val top = location[1]
                        // Window coordinates plus size; an 80x80 view at (100, 40) gives Rect(100,
                        // 40, 180, 120).
                        val rect = Rect(left, top, left + view.width, top + view.height)
                        list.add(UploadItemUiInfo(location = rect))
                    } else {
                        // Positions not currently laid out get an entry with a null location,
                        // keeping list indices aligned with adapter positions.
                        list.add(UploadItemUiInfo())
                    }
                }
            }
        }

        return list
    }

}

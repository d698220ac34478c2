/*
 * Shows up to two selected files in a head slot and a tail slot, each drawn by its own item view,
 * with a swap icon between them. Callers add items with setData, refresh their status with
 * updateFrame, and drop them with removeFrame or clearFrames. headFrame and tailFrame are the only
 * state, and a slot's view is rebound whenever that slot changes. Removing the head moves the tail
 * into the head slot. After every change, updateSwapVisibility is posted: it reports the frame
 * count to AudioRecorderManager and shows the swap icon only when both slots are filled.
 */
package com.alrivik.feature.searchpage.searchbar.file

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.velvavio.FrameLayoutFactory
import app.velvavio.ImageViewFactory
import app.velvavio.SearchFileHeadViewFactory
import app.velvavio.SearchFileItem
import app.velvavio.SearchFileTailViewFactory
import app.recorder.AudioRecorderManager
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class SearchAIVideoFileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    private var headFrame: SearchFileItem? = null
    private var tailFrame: SearchFileItem? = null
    /**
     * The factory acts as the lazy initializer, and the init block uses this view first, so it is
     * created during construction.
     */
    private val headFrameItemView: SearchAIVideoFileItemView by lazy(SearchFileHeadViewFactory(context))
    private val tailFrameItemView: SearchAIVideoFileItemView by lazy(SearchFileTailViewFactory(context))
    private val swapImageView by lazy { ImageViewFactory(context).invoke() as ImageView }
    private val contentLayout by lazy { FrameLayoutFactory(context).invoke() as FrameLayout }
    @JvmField
    var selectToUploadCallback: ((Boolean) -> Unit)? = null

    init {
        // The content row is 82dp tall, and its children are placed by left margin: head at 0,
        // swap icon at 57dp, tail at 74dp.
        addView(
            contentLayout,
            LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(82f)).apply {
                leftMargin = DimenUtil.dpToPx(10f)
                topMargin = DimenUtil.dpToPx(16f)
            })
        // Head Frame View
        headFrameItemView.setOnClickListener(AIVideoFileOpenHandler(this))
        contentLayout.addView(headFrameItemView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // Tail Frame View
        tailFrameItemView.setOnClickListener(AIVideoFileCloseHandler(this))
        contentLayout.addView(tailFrameItemView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPx(74f)
            }
        )
        // Swap Icon Image View
        swapImageView.setOnClickListener(this)
        contentLayout.addView(swapImageView, LayoutParams(
            DimenUtil.dpToPx(27f),
            DimenUtil.dpToPx(27f)
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtil.dpToPx(57f)
        })
        // Runs once at construction so the icon and both item views are themed before they are
        // first shown; callers can run it again when the theme changes.
        onThemeChanged()
    }

    fun clearFrames() {
        // The tail is removed before the head, so removing the head finds no tail to move forward.
        // With updateSwap false neither removal posts, and a single refresh runs at the end.
        tailFrame?.let {
            removeFrame(it, false)
        }
        headFrame?.let {
            removeFrame(it, false)
        }
        post {
            updateSwapVisibility(this)
        }
    }

    /**
     * Matches by filePath. If the head matches, any tail moves into the head slot. The labelled
     * return leaves only this let block, and the tail check that follows then finds tailFrame
     * null. Example: with head A and tail B, removing A leaves head B and no tail, while removing
     * B leaves head A and no tail.
     */
    fun removeFrame(item: SearchFileItem, updateSwap: Boolean = true) {
        headFrame?.let {
            if (it.filePath == item.filePath) {
                headFrame = null
                headFrameItemView.resetViewState()
                tailFrame?.let { tail ->
                    headFrame = tail
                    headFrameItemView.setData(tail)
                    tailFrame = null
                    tailFrameItemView.resetViewState()
                }
                return@let
            }
        }
        tailFrame?.let {
            if (it.filePath == item.filePath) {
                tailFrame = null
                tailFrameItemView.resetViewState()
            }
        }
        if (updateSwap) {
            post {
                updateSwapVisibility(this)
            }
        }
    }

    fun getFrameCount(): Int {
        return (if (headFrame != null) 1 else 0) + (if (tailFrame != null) 1 else 0)
    }

    /**
     * A slot is rebound only when its item both equals the given item and has the same filePath.
     * The head is checked first, and the tail only if the head did not match; if neither matches,
     * nothing is rebound, but swap visibility is still refreshed.
     */
    fun updateFrame(item: SearchFileItem) {
        val head = headFrame
        if (head != null && head == item && head.filePath == item.filePath) {
            headFrame = item
            headFrameItemView.bindStatus(item)
        } else {
            tailFrame?.let {
                if (it == item && it.filePath == item.filePath) {
                    tailFrame = item
                    tailFrameItemView.bindStatus(item)
                }
            }
        }
        post {
            updateSwapVisibility(this)
        }
    }

    /**
     * Returns a new list, head first, so its indices match fileList[0] and fileList[1] in setData.
     */
    fun getData(): List<SearchFileItem> {
        val list = ArrayList<SearchFileItem>()
        headFrame?.let {
            list.add(it)
        }
        tailFrame?.let {
            list.add(it)
        }
        return list
    }

    fun isEmpty(): Boolean {
        return headFrame == null && tailFrame == null
    }

    /**
     * Swaps only when both slots are filled and both items have uploadIndex 0x08; otherwise a
     * click does nothing.
     */
    override fun onClick(view: View?) {
        if (view == swapImageView) {
            val head = headFrame
            val tail = tailFrame
            if (head == null || tail == null) return
            if (head.uploadIndex == 0x08 && tail.uploadIndex == 0x08) {
                headFrame = tail
                headFrameItemView.setData(tail)
                tailFrame = head
                tailFrameItemView.setData(head)
            }
        }
    }

    fun onThemeChanged() {
        swapImageView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_video_head_tail_frame_swap_icon.png"))
        headFrameItemView.applyTheme()
        tailFrameItemView.applyTheme()
    }

    /**
     * On an empty view, the first two items fill the head and tail. Otherwise only fileList[0] is
     * read, at most one slot changes, and the branches are tried in order. For example, with a
     * head set, an incoming item marked both uploadSuccess and isDuplicate replaces the head. An
     * empty list leaves the slots unchanged.
     */
    fun setData(fileList: List<SearchFileItem>) {
        val head: SearchFileItem? =
            if (fileList.isNotEmpty()) fileList[0] else null
        val tail: SearchFileItem? =
            if (fileList.size > 1) fileList[1] else null
        val headCurrent = headFrame
        val tailCurrent = tailFrame
        if (headCurrent == null && tailCurrent == null) {
            if (head != null) {
                setHeadFrame(head)
            }
            if (tail != null) {
                setTailFrame(tail)
            }
        } else {
            // Update head frame if it's non-null and uploaded.
            // Update tail frame if it's non-null and duplicated.
            // If head frame view is empty then put the non-null frame item in it.
            // If tail frame view is empty then put the non-null frame item in it.
            if (headCurrent != null && head?.uploadSuccess == true) {
                setHeadFrame(head)
            } else if (tailCurrent != null && head?.isDuplicate == true) {
                setTailFrame(head)
            } else if (headCurrent == null) {
                if (head != null) {
                    setHeadFrame(head)
                }
            } else if (tailCurrent == null) {
                if (head != null) {
                    setTailFrame(head)
                }
            }
        }
        post { updateSwapVisibility(this) }
    }

    private fun setHeadFrame(frame: SearchFileItem) {
        headFrame = frame
        headFrameItemView.setData(frame)
    }

    private fun setTailFrame(frame: SearchFileItem) {
        tailFrame = frame
        tailFrameItemView.setData(frame)
    }

    // 设置删除动作的监听器
    fun setOnRemoveClicked(onRemoveClicked: (data: SearchFileItem) -> Unit) {
        headFrameItemView.onRemoveClicked = onRemoveClicked
        tailFrameItemView.onRemoveClicked = onRemoveClicked
    }

    // 设置重试动作的监听器
    fun setOnUploadRetry(onUploadRetry: (data: SearchFileItem) -> Unit) {
        headFrameItemView.onUploadRetry = onUploadRetry
        tailFrameItemView.onUploadRetry = onUploadRetry
    }

    fun setSelectToUpload(selectToUpload: (Boolean) -> Unit) {
        selectToUploadCallback = selectToUpload
    }

    companion object {
        // Frame count of a new view (no head, no tail); the velvavio view factories read it.
        const val INITIAL_COUNT = 0

        /**
         * Posted, so it runs after the caller's change. GONE removes the icon from layout whenever
         * fewer than two frames are present.
         */
        private fun updateSwapVisibility(view: SearchAIVideoFileView) {
            val count = view.getFrameCount()
            AudioRecorderManager.notifyProgress(count)
            if (count < 2) {
                view.swapImageView.visibility = View.GONE
            } else {
                view.swapImageView.visibility = View.VISIBLE
            }
        }
    }
}

/*
 * Shows image suggestions as a vertical list with a centered progress spinner stacked over it in
 * the same frame. Callers switch between the two with setLoading, feed rows through updateData,
 * and route row clicks to an UploadListener through the shared adapter. applyTheme re-attaches
 * that adapter so visible rows are bound again, and tints the spinner from the theme resources.
 */
package com.alrivik.chat.input.imgsug.view

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.input.imgsug.ImageSugDiffCallback
import com.alrivik.chat.input.upload.UploadListener
import com.alrivik.chat.input.upload.UploadPanel
import com.alrivik.chat.theme.ThemeType
import imagetools.DimenUtil.INSTANCE as DimenUtil
import app.chat.ImageSugAdapter

class ImageSugView(context: Context, private val chatContext: ChatWindowContext) :
    FrameLayout(context) {

    /**
     * One adapter instance serves the whole life of the view; applyTheme, updateData and
     * setOnItemActionListener all work on it.
     */
    private val adapter = ImageSugAdapter(chatContext.themeManager)

    private val progressBar = ProgressBar(context)

    private val recyclerView = RecyclerView(context).apply {
        this.adapter = this@ImageSugView.adapter
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        setHasFixedSize(true)
        itemAnimator = null
        // Stays hidden until the first setLoading(false), so nothing shows before data or a
        // loading state is set.
        visibility = GONE
        setPadding(0, 0, 0, DimenUtil.dpToPxInt(5f))
    }

    init {
        // The list height is fixed to the suggestion row height defined by UploadPanel.
        val height = UploadPanel.SUG_ITEM_HEIGHT_PX
        addView(
            recyclerView,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
                leftMargin = DimenUtil.dpToPxInt(16f)
            }
        )

        val params = LayoutParams(DimenUtil.dpToPxInt(36f), DimenUtil.dpToPxInt(36f))
        params.gravity = Gravity.CENTER
        progressBar.visibility = GONE
        progressBar.isIndeterminate = false
        addView(progressBar, params)
    }

    fun applyTheme(theme: ThemeType) {
        // Clearing and then re-setting the adapter makes the RecyclerView drop its bound rows and
        // bind them again, so they pick up the new theme.
        recyclerView.adapter = null
        recyclerView.adapter = adapter
        progressBar.indeterminateTintList = ColorStateList.valueOf(chatContext.themeManager.themeResources.getColor("ai_chat_OnPage_Bg_Grey1"))
    }

    fun setLoading(loading: Boolean) {
        val view = recyclerView
        val progress = progressBar
        if (loading) {
            progress.visibility = VISIBLE
            // INVISIBLE rather than GONE keeps the list's layout space while the spinner shows
            // over it.
            view.visibility = INVISIBLE
        } else {
            progress.visibility = GONE
            view.visibility = VISIBLE
        }
    }

    fun updateData(config: ImageSugConfig?) {
        val oldList = adapter.items
        adapter.items = config?.list
        // When the previous list is null or has 0 items, everything is redrawn; otherwise DiffUtil
        // compares the old and new lists and only the updates the callback reports are sent to the
        // adapter.
        if (oldList == null || oldList.isEmpty()) {
            adapter.notifyDataSetChanged()
        } else {
            DiffUtil.calculateDiff(ImageSugDiffCallback(oldList, adapter.items)).dispatchUpdatesTo(adapter)
        }
    }

    fun getBizContext() = chatContext

    fun setOnItemActionListener(listener: UploadListener) {
        adapter.clickListener = listener
    }
}

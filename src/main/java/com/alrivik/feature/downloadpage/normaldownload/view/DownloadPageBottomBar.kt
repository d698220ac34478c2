/*
 * Builds a bottom bar of four clickable entries from an inflated layout, each forwarding its click
 * to whichever OnBarClickListener is installed, plus a storage tip line. The init block inflates
 * the layout, then sets the bar colour, each entry's icon and the text colours from ResourceUtil.
 * Clicks read the listener only when they happen, so it can be installed at any time after
 * construction, and clicks before that do nothing. updateStoreTip only rewrites the tip text.
 */
package com.alrivik.feature.downloadpage.normaldownload.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class DownloadPageBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val storeTipView: TextView

    /**
     * Callbacks for the four entries, one method per row, each called with no arguments from the
     * matching click handler.
     */
    interface OnBarClickListener {
        fun onAddTask()
        fun onCloudDownload()
        fun onQuarkClean()
        fun onSetting()
    }

    /**
     * Null until setOnBarClickListener runs; only one listener is held, so a later call replaces
     * the earlier one.
     */
    private var listener: OnBarClickListener? = null
    fun setOnBarClickListener(l: OnBarClickListener) {
        listener = l
    }

    /**
     * Both values go unchanged into the download_store_tip format string, so their order must
     * match that resource's placeholders; no unit formatting happens here.
     */
    fun updateStoreTip(availableSize: String, totalSize: String) {
        val tip = resources.getString(R.string.download_store_tip, availableSize, totalSize)
        storeTipView.text = tip
    }

    init {
        // Inflation must come first: every findViewById below, including the assignment of
        // storeTipView, needs the layout's children to already exist under this view.
        View.inflate(context, R.layout.download_page_bottom_bar, this)
        setBackgroundColor(ResourceUtil.getColor("default_button_gray"))
        val llAddTask = findViewById<LinearLayout>(R.id.ll_add_task)
        val ivAddTask = findViewById<ImageView>(R.id.iv_add_task)
        // The null check and the call both read the field at click time, so a listener set after
        // construction still takes effect.
        llAddTask.setOnClickListener { _ ->
            if (listener != null) {
                listener!!.onAddTask()
            }
        }
        ivAddTask.setImageDrawable(ResourceUtil.getDrawable("bookmark_add.svg"))
        val llCloudDownload = findViewById<LinearLayout>(R.id.ll_cloud_download)
        val ivCloudDownload = findViewById<ImageView>(R.id.iv_cloud_download)
        llCloudDownload.setOnClickListener { _ ->
            if (listener != null) {
                listener!!.onCloudDownload()
            }
        }
        ivCloudDownload.setImageDrawable(ResourceUtil.getDrawable("download_bar_cloud_download.png"))
        val llQuarkClean = findViewById<LinearLayout>(R.id.ll_quark_clean)
        val ivQuarkClean = findViewById<ImageView>(R.id.iv_quark_clean)
        llQuarkClean.setOnClickListener { _ ->
            if (listener != null) {
                listener!!.onQuarkClean()
            }
        }
        ivQuarkClean.setImageDrawable(ResourceUtil.getDrawable("download_bar_quark_clean.png"))
        val llDownloadSetting = findViewById<LinearLayout>(R.id.ll_download_setting)
        val ivDownloadSetting = findViewById<ImageView>(R.id.iv_download_setting)
        llDownloadSetting.setOnClickListener { _ ->
            if (listener != null) {
                listener!!.onSetting()
            }
        }
        ivDownloadSetting.setImageDrawable(ResourceUtil.getDrawable("download_bar_setting.svg"))
        // storeTipView is a val with no initializer, so this is its only assignment, and it is
        // done before updateStoreTip can be called.
        storeTipView = findViewById(R.id.tv_download_store_tip)
        storeTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        // The four entry labels share one colour applied in a single loop; the tip line above gets
        // a different colour.
        for (textView in listOf<TextView>(
            findViewById(R.id.tv_add_task),
            findViewById(R.id.tv_cloud_download),
            findViewById(R.id.tv_quark_clean),
            findViewById(R.id.tv_download_setting)
        )) {
            textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        }
    }
}

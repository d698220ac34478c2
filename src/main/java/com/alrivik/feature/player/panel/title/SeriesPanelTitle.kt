/*
 * Inflates the series panel header and fills it from either series details or a parent folder
 * summary. bindData picks one of three cases: series info wins when present; otherwise a folder
 * with a positive total shows its count and an optional update time; otherwise only a fixed title
 * is shown. It then decides whether the view-all entry is visible and wires it to openFid with the
 * chosen folder id and the series info.
 */
package com.alrivik.feature.player.panel.title

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.cloudvideo.ParentDir
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SeriesInfo
import java.text.SimpleDateFormat
import java.util.Date

class SeriesPanelTitle @JvmOverloads constructor(
    context: Context,
    val openFid: (String?, SeriesInfo?) -> Unit
) : LinearLayout(context) {

    private val titleView: TextView
    private val publishTimeView: TextView
    private val countView: TextView
    private val infoLayout: View
    private val allFileView: View

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.cloud_video_series_pannel_title, this, true)
        titleView = layout.findViewById(R.id.title)
        publishTimeView = layout.findViewById(R.id.publish_time)
        countView = layout.findViewById(R.id.count)
        infoLayout = layout.findViewById(R.id.info_layout)
        allFileView = layout.findViewById(R.id.all_file)
    }

    fun bindData(seriesInfo: SeriesInfo?, title: ParentDir?) {
        // Folder id handed to openFid from the view-all entry; it stays null in the title-only
        // case.
        var openFolder: String? = null
        if (seriesInfo != null) {
            // 展示专辑详情
            infoLayout.visibility = View.VISIBLE
            titleView.text = seriesInfo.seriesName
            publishTimeView.text =
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(seriesInfo.videoUpdatedAt))
            countView.text = "共" + seriesInfo.fileNum + "个"
            openFolder = seriesInfo.dirFid
        } else if (title != null && (title.total ?: 0) > 0) {
            // 展示文件列表标题
            titleView.text = "文件列表"
            infoLayout.visibility = View.VISIBLE
            // With a null updatedAt the publish time stays empty, since it is cleared first.
            publishTimeView.text = null
            title.updatedAt?.let { updatedAt ->
                publishTimeView.text =
                    SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(updatedAt))
            }
            countView.text = "共" + title.total + "个"
            openFolder = title.parentFid
        } else {
            // 只展示标题，不展示详情
            titleView.text = "文件列表"
            infoLayout.visibility = View.GONE
            publishTimeView.text = null
            countView.text = null
        }

        // 查看全部：目录 fid 为空且专辑不是备份专辑时隐藏，否则展示
        if (openFolder.isNullOrEmpty() &&
            seriesInfo?.isBackupSeries() == false
        ) {
            // Reached only with series info that is not a backup series and an empty folder id;
            // when seriesInfo is null the comparison yields null rather than false, so the entry
            // stays visible even without a folder.
            allFileView.visibility = View.GONE
        } else {
            allFileView.visibility = View.VISIBLE
            // The listener is set again on each bind, so it reports the folder id and series from
            // the latest bind.
            allFileView.setOnClickListener {
                openFid(openFolder, seriesInfo)
            }
        }
    }
}

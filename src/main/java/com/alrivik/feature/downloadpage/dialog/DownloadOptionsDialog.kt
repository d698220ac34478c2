/*
 * Builds a dialog for one DownloadRecord from stacked rows: a header with file icon, name and
 * size, a divider, a row of five icon buttons, a scrolling list of extra options from
 * DownloadOptionAdapter, and a cancel button. Every button and list row uses this dialog as its
 * click listener and carries an int view id that names the action. onClick hands that id, together
 * with the page, model and path from the listener, to DownloadPage.showFileConsumeDialog and then
 * dismisses. setListener must be called before a click for anything other than dismissal to
 * happen.
 */
package com.alrivik.feature.downloadpage.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.downloadpage.normaldownload.Constant
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage
import com.alrivik.feature.downloadpage.normaldownload.PageActionHolder
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveFileType as FileType
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogButton
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import app.download3.DownloadTask2
import fileutil.FileUtils
import app.file2.FileUtils3
import app.filebrowser.FileExtUtil
import kotlin.math.min
import app.sysinfo.DimenUtil

class DownloadOptionsDialog(
    context: Context,
    downloadTask: DownloadRecord,
    icon: Drawable?
) : BaseProDialog(context) {

    /**
     * Shared size in pixels for the action icons, the option row height in DownloadOptionAdapter
     * and the list height calculation below; changing it resizes all three together.
     */
    internal val iconSize: Int = DimenUtil.dpToPx(44f)
    private var listener: OptionClickListener? = null

    /**
     * Has no members; onClick only checks it for null and then casts it to PageActionHolder.
     */
    interface OptionClickListener

    fun setListener(listener: OptionClickListener?) {
        this.listener = listener
    }


    init {
        val contentPaddingH = DimenUtil.dpToPx(20f)
        addNewRow()
        // The first row is made vertical so the header and the divider stack inside it; later
        // sections each get their own row from addNewRow.
        val root = getCurrentRow().apply { orientation = LinearLayout.VERTICAL }

        // 顶部
        val topLinearLayout = LinearLayout(getContext())
        topLinearLayout.orientation = LinearLayout.HORIZONTAL
        val topLp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(contentPaddingH, DimenUtil.dpToPx(32f), contentPaddingH, 0)
        }
        root.addView(topLinearLayout, topLp)

        // 图标
        val fileIcon = ImageView(getContext()).apply {
            // A caller-supplied icon wins; otherwise video cache items get the MP4 icon and other
            // records the icon for their format.
            setImageDrawable(icon ?: if (downloadTask is DownloadRecord.VideoCacheItem) {
                FileType.getDrawable(FileType.MP4.type)
            } else {
                FileType.getDrawable(downloadTask.format)
            })
        }
        val fileIconSize = DimenUtil.dpToPx(36f)
        topLinearLayout.addView(fileIcon, fileIconSize, fileIconSize)

        val fileDesRoot = LinearLayout(getContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        val fileDesRootLp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        fileDesRootLp.marginStart = DimenUtil.dpToPx(6f)
        topLinearLayout.addView(fileDesRoot, fileDesRootLp)

        // 文件名称
        val fileName = TextView(getContext()).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(14f))
            setTextColor(ResourceUtil.getColor("default_maintext_gray"))
            setTypeface(null, Typeface.BOLD)
            // Middle ellipsizing keeps both the start and the end of a long file name, so the
            // extension stays visible.
            ellipsize = TextUtils.TruncateAt.MIDDLE
            maxLines = 1
            text = downloadTask.fileName
        }
        fileDesRoot.addView(fileName, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // 文件大小
        val fileDes = TextView(getContext()).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(12f))
            setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
            // A size of zero or below is treated as unknown and shows fixed text instead of a
            // formatted size.
            text = if (downloadTask.fileSize > 0) ScreenMetrics.formatSize(downloadTask.fileSize) else "未知大小"
        }
        fileDesRoot.addView(fileDes, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // 分隔线
        val lineView = View(getContext()).apply {
            setBackgroundColor(ResourceUtil.getColor("Line"))
        }
        val lineLp = LinearLayout.LayoutParams(MATCH_PARENT, DimenUtil.dpToPx(1f)).apply {
            setMargins(contentPaddingH, DimenUtil.dpToPx(19f), contentPaddingH, 0)
        }
        root.addView(lineView, lineLp)

        val actionLinearLayout = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val actionLinearRootLp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val sidePadding = DimenUtil.dpToPx(24f)

        val itemLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // Four spacer views of weight 1 share the free width, so the five buttons sit with equal
        // gaps between them.
        actionLinearLayout.weightSum = 4f
        val spaceLayoutParams = LinearLayout.LayoutParams(0, 0, 1f)

        actionLinearLayout.addView(createActionButton(0, "重命名", "button_rename_icon.png"), itemLayoutParams)
        actionLinearLayout.addView(View(getContext()), spaceLayoutParams)
        // 1: 打开文件，2: 安装，3: 解压
        val openFileViewId = if (downloadTask.format == FileType.APK.type) 2 else {
            val downloadTask2 = downloadTask.getRawTask(
                DownloadTask2::class.java
            )
            if (downloadTask2 != null && FileExtUtil.isArchive(
                    if (TextUtils.isEmpty(downloadTask2.getRedirectUrl())) FileExtUtil.getInstance().getTypeByName(
                        downloadTask2.getNotificationTitle()
                    ) else downloadTask2.getRedirectUrl()
                )
            ) 3 else 1
        }
        // Any id other than 1 or 2 falls to the archive text and icon, so 3 needs no explicit
        // test.
        val openFileText = if (openFileViewId == 1) "打开文件" else if (openFileViewId ==
            2) "安装" else "解压"
        val openFileIconName = if (openFileViewId == 1) "button_open_file_icon.png" else if (openFileViewId ==
            2) "button_install_icon.png" else "button_unzip_icon.png"
        actionLinearLayout.addView(
            createActionButton(openFileViewId, openFileText, openFileIconName),
            itemLayoutParams
        )
        actionLinearLayout.addView(View(getContext()), spaceLayoutParams)
        actionLinearLayout.addView(createActionButton(4, "存储位置", "button_storage_location_icon.png"), itemLayoutParams)
        actionLinearLayout.addView(View(getContext()), spaceLayoutParams)
        actionLinearLayout.addView(createActionButton(5, "删除", "button_delete_icon.png"), itemLayoutParams)
        actionLinearLayout.addView(View(getContext()), spaceLayoutParams)
        actionLinearLayout.addView(createActionButton(6, "分享文件", "download_share.png"), itemLayoutParams)
        actionLinearRootLp.topMargin = DimenUtil.dpToPx(19.5f)
        actionLinearRootLp.leftMargin = sidePadding
        actionLinearRootLp.rightMargin = sidePadding
        addNewRow(Gravity.CENTER_VERTICAL, actionLinearRootLp).addView(actionLinearLayout, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        val options = RecyclerView(getContext()).apply {
            layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
            background = RoundRectDrawable(
                DimenUtil.dpToPx(16f),
                ResourceUtil.getColor("default_button_gray")
            )
        }
        // 选项 id，对应的文案和图标见 DownloadOptionAdapter
        val datas = mutableListOf<Int>().apply {
            add(8)
            // Only records with a known size get option 9.
            if (downloadTask.isSizeKnown)
                add(9)
            add(13)
            // An m3u8 format gets 10 and skips the extension checks; otherwise a pdf extension
            // gets 12 and an office extension gets 11, so at most one of 10, 11 and 12 appears.
            if (downloadTask.format == "m3u8")
                add(10)
            else {
                val extension = FileUtils3.getExtension(downloadTask.fileName, false)
                if (extension == FileType.PDF.type)
                    add(12)
                else if (Constant.officeExtensions.contains(extension))
                    add(11)
            }
            // 7 always comes last and is shown by the adapter's fallback label and icon; the list
            // therefore holds three to five ids.
            add(7)
        }
        // Passing the dialog lets the adapter size rows with iconSize and register this dialog for
        // clicks.
        val optionsAdapter = DownloadOptionAdapter(this@DownloadOptionsDialog, datas)
        options.adapter = optionsAdapter
        options.addItemDecoration(WelleVex2LayoutCallback(datas))
        val separateH = DimenUtil.dpToPx(5f)
        // The first term caps the list at five and a half rows plus six gaps; the second fits all
        // rows with a gap around each. In dp, with 44 and 5, the cap is 242 + 30 = 272, and five
        // ids need 5 × 49 + 5 = 250. With at most five ids here, the second term is the one used.
        val optionsH = min((iconSize * 5.5f).toInt() + 6 * separateH, datas.size * (separateH + iconSize) + separateH)
        val optionsLp = LinearLayout.LayoutParams(MATCH_PARENT, optionsH).apply {
            setMargins(contentPaddingH, DimenUtil.dpToPx(21f), contentPaddingH, 0)
        }
        addNewRow(Gravity.START, optionsLp).addView(options, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        options.viewTreeObserver.addOnPreDrawListener(ConditionResult(options))
        val cancelButton = DialogButton(getContext()).apply {
            val cancelButtonTextColor = ResourceUtil.getColor("default_button_gray")
            // Cancel reaches onClick like every other control, so 999 is also passed to
            // showFileConsumeDialog when a listener is set.
            id = 999
            setColors(cancelButtonTextColor, cancelButtonTextColor)
            text = ResourceUtil.getString(R.string.cancel)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.dialog_button_text_size).toFloat())
            setOnClickListener(this@DownloadOptionsDialog)
        }
        val cancelButtonLp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = contentPaddingH
            rightMargin = contentPaddingH
        }
        val cancelButtonRootLp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = contentPaddingH
            bottomMargin = contentPaddingH
        }
        addNewRow(Gravity.CENTER_VERTICAL, cancelButtonRootLp).addView(cancelButton, cancelButtonLp)
    }

    /**
     * The id goes on the outer layout, which is the view registered for clicks, so onClick reads
     * the action id from it rather than from the icon or label.
     */
    private fun createActionButton(id: Int, text: String, iconName: String): View {
        val optionRoot = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        val optionIcon = ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable(iconName))
            val padding = DimenUtil.dpToPx(10f)
            setPadding(padding, padding, padding, padding)
            background = RoundRectDrawable(
                DimenUtil.dpToPx(12f),
                ResourceUtil.getColor("default_button_gray")
            )
        }

        optionRoot.addView(optionIcon, FrameLayout.LayoutParams(iconSize, iconSize))

        val optionDes = TextView(context).apply {
            setTextColor(ResourceUtil.getColor("default_maintext_gray"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(10f))
            setTypeface(null, Typeface.BOLD)
            this.text = text
        }

        val desLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            topMargin = DimenUtil.dpToPx(7f)
        }

        optionRoot.addView(optionDes, desLayoutParams)
        optionRoot.id = id
        optionRoot.setOnClickListener(this)
        return optionRoot
    }

    override fun onClick(v: View) {
        if (listener != null) {
            listener?.run {
                // The listener is cast to PageActionHolder; its page, model and path, plus the
                // tapped view's id, are passed to DownloadPage.showFileConsumeDialog.
                val holder = this as PageActionHolder
                DownloadPage.showFileConsumeDialog(holder.page, holder.model, holder.path, v.id)
            }
        }
        // Dismissal happens on every click, with or without a listener.
        dismiss()
    }

    /**
     * Wraps the single TextView that DownloadOptionAdapter creates and binds for each option row.
     */
    class OptionViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}

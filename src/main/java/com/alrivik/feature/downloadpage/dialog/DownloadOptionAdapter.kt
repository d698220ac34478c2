/*
 * Renders the dialog's option list: each int id becomes one bold, full-width TextView row whose
 * label and right-side icon are chosen by id. Rows are iconSize tall, taken from the owning
 * dialog. Each row's view id is set to its option id and its click listener to the dialog, so
 * DownloadOptionsDialog.onClick learns the tapped option from the view id alone.
 */
package com.alrivik.feature.downloadpage.dialog

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class DownloadOptionAdapter(
    private val dialog: DownloadOptionsDialog,
    private val optionIds: List<Int>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = optionIds.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DownloadOptionsDialog.OptionViewHolder
        // Returns without binding if position is past the list, leaving the recycled row as it
        // was.
        val id = optionIds.getOrNull(position) ?: return
        // Any id outside the listed ones, such as 7 which the dialog always adds last, falls to
        // the last branch.
        val (name, iconName) = when (id) {
            8 -> "发送到电脑" to "button_send_to_pc.png"
            11 -> "转为 PDF" to "button_convert_to_pdf_icon.png"
            12 -> "PDF转换" to "button_pdf_convert_icon.png"
            9 -> "上传到网盘" to "button_cloud_save.png"
            10 -> "m3u8转mp4" to "title_m3u8_transfer_icon.png"
            13 -> "分享链接" to "download_share_link.png"
            else -> "其他应用打开" to "button_other_app_open.png"
        }
        viewHolder.textView.text = name
        // The dialog's onClick forwards this id, so it must stay the option id, not a generated
        // view id.
        viewHolder.textView.id = id
        val rightIcon: Drawable = ResourceUtil.getDrawable(iconName)
        val drawableSize = DimenUtil.dpToPx(24f)
        rightIcon.setBounds(0, 0, drawableSize, drawableSize)
        viewHolder.textView.setCompoundDrawables(null, null, rightIcon, null)
        viewHolder.textView.setOnClickListener(dialog)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val paddingH = DimenUtil.dpToPx(20f)
        val textView = TextView(dialog.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(14f))
            setTextColor(ResourceUtil.getColor("default_maintext_gray"))
            setTypeface(null, Typeface.BOLD)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(paddingH, 0, paddingH, 0)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dialog.iconSize
            )
        }

        return DownloadOptionsDialog.OptionViewHolder(textView)
    }
}

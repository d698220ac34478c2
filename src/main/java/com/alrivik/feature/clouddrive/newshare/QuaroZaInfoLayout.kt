/*
 * Builds the header row of a share panel: a 46dp icon column whose cover shows a type icon or, for
 * image and video files, a rounded thumbnail, and beside it a weighted text column with a title
 * and a row of badge, size and second labels. The file, count and labels all come from shareData
 * through getCurrentShareable and getFileCount, which prefer a virtual select-all over the plain
 * list. The title text is filled only after the first layout pass gives it a width, when
 * handleTitleText wraps it into two lines. showPrivateIcon and hidePrivateIcon flip showPrivate
 * and rebuild the text column so the lock badge follows.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.glide.GlideApp
import app.screenshot.RoundedCornersTransformation
import app.sysinfo.DimenUtil
import quaroza.dialog.QuaroZaManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.base.model.fileGetFileType
import com.uc.quark.utils.QuarkFileUtlis
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SColor
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SDrawable
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import json.primitive
import json.stringValue
import share.model.QuaroZaParams
import share.model.ShareAccessRecordModel

/**
 * Lint's ViewConstructor check is silenced because the only constructor needs share data, so the
 * view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class QuaroZaInfoLayout(
    context: Context,
    private val shareData: QuaroZaParams<out Shareable>,
    private var showPrivate: Boolean,
    private val themeType: ThemeType
) :
    LinearLayout(context) {
    /**
     * Last computed two-line title; setupShareFileInfo seeds each new titleView with it, so a
     * rebuilt column shows the previous wrap until handleTitleText runs again.
     */
    private var titleText: String = ""
    /**
     * Public and reassigned on every rebuild of the text column, so an outside reference goes
     * stale after showPrivateIcon or hidePrivateIcon.
     */
    lateinit var titleView: TextView
    private lateinit var shareInfoLayout: LinearLayout
    private lateinit var coverImageView: ImageView
    private lateinit var privateImageView: ImageView

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Checked in order: the type-three case wins over a multi-file count, a single item
        // without share info is iconed by its own kind, and everything else gets the link icon.
        // For example, two selected files give the folder icon even when the first is an image.
        val dropIcon = when {
            shareData.isTypeThree() -> "file_type_picture.png"
            isMultiFileShare() -> "file_type_folder.png"
            !shareData.isHasShareInfo -> getCurrentShareable().let {
                when (it) {
                    null -> "file_type_unknown.png"
                    is FileModel -> QuaroZaManager.getFileIconPath(it)
                    is ShareAccessRecordModel -> "cloud_share_link_icon.png"
                    else -> "file_type_unknown.png"
                }
            }

            else -> "cloud_share_link_icon.png"
        }
        // The same drawable also serves as Glide placeholder and error image, so the type icon
        // stays visible when no thumbnail loads.
        val drawable = ResourceUtil.getDrawable(dropIcon)
        coverImageView = ImageView(context).apply {
            setImageDrawable(drawable)
        }
        val frameLayout = FrameLayout(context)
        privateImageView = ImageView(context).apply {
            setImageDrawable(SDrawable.PrivateIcon.toDrawable(themeType))
            visibility = if (showPrivate) View.VISIBLE else View.GONE
        }

        val coverSize = DimenUtil.dpToPxI(40f)
        val privateSize = DimenUtil.dpToPxI(24f)
        frameLayout.addView(
            coverImageView, FrameLayout.LayoutParams(
                coverSize, coverSize
            ).also { it.gravity = Gravity.CENTER_VERTICAL }
        )
        frameLayout.addView(
            privateImageView, FrameLayout.LayoutParams(privateSize, privateSize).also {
                it.gravity = Gravity.TOP or Gravity.END
                it.topMargin = DimenUtil.dpToPxI(42f)
            }
        )

        addView(
            frameLayout,
            LayoutParams(DimenUtil.dpToPxI(46f), LayoutParams.MATCH_PARENT)
        )

        // Empty means no thumbnail request; multi-file shares never get one.
        val thumbUrl = if (shareData.isTypeThree()) {
            shareData.bizExtra["thumbnail"]?.primitive?.stringValue() ?: ""
        } else if (isMultiFileShare()) {
            ""
        } else {
            getCurrentShareable().let { shareable ->
                if (shareable == null || shareable !is FileModel) {
                    ""
                } else {
                    // A file qualifies when it has no category but its name maps to IMAGE or
                    // VIDEO, or when its category is 1 or 3; once a category is set, the name is
                    // ignored.
                    if ((shareable.category == null && !shareable.fileName.isNullOrEmpty() && shareable.fileName?.fileGetFileType()
                            .let { fileType -> fileType == ContentType.IMAGE || fileType == ContentType.VIDEO })
                        || (shareable.category != null && (shareable.category == 3 || shareable.category == 1))
                    ) {
                        shareable.thumbnail ?: ""
                    } else {
                        ""
                    }
                }
            }
        }
        // The request carries the cloud-drive service cookie and referer from
        // CloudDriveCookieModel as headers.
        if (thumbUrl.isNotEmpty()) {
            val headers = LazyHeaders.Builder()
                .addHeader(
                    "Cookie", CloudDriveCookieModel.getInstance()
                        .buildServiceCookie(0)
                )
                .addHeader("Referer", CloudDriveCookieModel.getReferer())
                .build()
            GlideApp.with(context).load(GlideUrl(thumbUrl, headers))
                .transform(RoundedCornersTransformation(DimenUtil.dpToPxI(4f)))
                .placeholder(drawable).error(drawable).into(coverImageView)
        }

        shareInfoLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        setupShareFileInfo(shareInfoLayout)
        // Zero width with weight 1 lets the text column take whatever width the 46dp icon column
        // leaves.
        addView(
            shareInfoLayout,
            LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT, 1f
            ).apply { leftMargin = DimenUtil.dpToPxI(6f) })
    }

    // 将标题按可用宽度拆成最多两行，第二行超出时省略中间部分并保留文件数后缀
    fun handleTitleText(maxWidth: Int) {
        // Type-three shares take the title from bizExtra. A FileModel whose total count exceeds
        // one gets a count suffix, and its length is kept so the ellipsis branch below can keep
        // the suffix intact.
        val title: String
        val suffixLength: Int
        if (shareData.isTypeThree()) {
            title = shareData.bizExtra["title"]?.primitive?.stringValue() ?: ""
            suffixLength = 0
        } else {
            when (val shareable = getCurrentShareable()) {
                is FileModel -> {
                    val fileName = shareable.fileName ?: ""
                    if (fileName.isNotBlank() && getFileCount() > 1) {
                        val suffix = "等${getFileCount()}个文件"
                        title = fileName + suffix
                        suffixLength = suffix.length
                    } else {
                        title = fileName
                        suffixLength = 0
                    }
                }

                is ShareAccessRecordModel -> {
                    title = shareable.share.title
                    suffixLength = 0
                }

                else -> {
                    title = ""
                    suffixLength = 0
                }
            }
        }

        // Measured with the title view's own paint, so size and weight match what is drawn;
        // titleView must already exist, which holds when called from the layout listener in
        // setupShareFileInfo.
        val paint = titleView.paint
        val lines = ArrayList<String>()
        var start = 0
        // Builds at most two lines. Example with one-unit glyphs, a 10-unit width and a 25-char
        // title without suffix: line one takes 10 chars; the 15 left overflow, so line two keeps 7
        // chars plus "..." (7+3=10), because an 8th char would make 11.
        do {
            val remaining = if (start == 0) title else title.substring(start)
            val widthLimit = maxWidth.toFloat()
            if (paint.measureText(remaining) <= widthLimit) {
                lines.add(remaining)
                break
            }
            var line = ""
            // A size of 0 means the first line, which is filled greedily; the second pass goes to
            // the ellipsis branch.
            if (lines.size != 1) {
                for (i in 0 until remaining.length) {
                    val ch = remaining[i]
                    if (paint.measureText(line + ch) > widthLimit) {
                        break
                    }
                    line += ch
                }
            } else {
                val suffix = if (suffixLength > 0) remaining.substring(remaining.length - suffixLength) else ""
                val ellipsis = "...$suffix"
                // Characters before the suffix are added while char plus ellipsis still fits; at
                // the first that would not fit, the ellipsis is appended and the loop stops. If
                // all of them fit, the line holds just those characters.
                for (i in 0 until remaining.length - suffixLength) {
                    val ch = remaining[i]
                    if (paint.measureText(line + ch + ellipsis) > widthLimit) {
                        line += ellipsis
                        break
                    }
                    line += ch
                }
            }
            // start only feeds the next pass, so counting the ellipsis on line two has no effect.
            start += line.length
            lines.add(line)
        } while (lines.size < 2)
        // Joined with a newline, which the view's maxLines of 2 shows in full.
        titleText = lines.joinToString("\n")
        titleView.text = titleText
    }

    /**
     * Under virtual select-all, firstFile stands for the selection; otherwise the first list entry
     * is used, or null for an empty list.
     */
    private fun getCurrentShareable(): Shareable? {
        val virtualAllSelected = shareData.virtualAllSelect
        return if (virtualAllSelected?.isVirtualAllSelected == true) {
            virtualAllSelected.firstFile
        } else {
            shareData.list.firstOrNull()
        }
    }

    /**
     * Uses the same source as getCurrentShareable: totalCount under virtual select-all, otherwise
     * the list size, which is zero for an empty list.
     */
    private fun getFileCount(): Int {
        val virtualAllSelected = shareData.virtualAllSelect
        return if (virtualAllSelected?.isVirtualAllSelected == true) {
            virtualAllSelected.totalCount
        } else {
            shareData.list.size
        }
    }

    private fun isMultiFileShare(): Boolean {
        return getFileCount() > 1
    }

    /**
     * Appends the title view and the info row to rootView, so callers must clear rootView first,
     * as the private toggles do, or the views pile up.
     */
    private fun setupShareFileInfo(rootView: LinearLayout) {
        val size: String
        val expired: String
        // Type-three shows the bizExtra total, and a missing total gives 共0项. A single item is
        // described by its kind, and several files show their count.
        if (shareData.isTypeThree()) {
            val total = shareData.bizExtra["total"]?.primitive?.stringValue() ?: "0"
            size = "共${total}项"
            expired = ""
        } else if (getFileCount() <= 1) {
            val shareable = getCurrentShareable()
            when (shareable) {
                null -> {
                    size = ""
                    expired = ""
                }

                is FileModel -> {
                    // fileType 0 shows a fixed one-item label. Otherwise sizes from 1 to 1023
                    // print raw bytes, so 512 gives "512B", while 0, a null size and anything from
                    // 1024 go to formatSize.
                    size = if (shareable.fileType == 0) {
                        "共1项"
                    } else {
                        val l = (shareable.size ?: 0L)
                        if (l in 1L..1023L) {
                            "${l}B"
                        } else {
                            QuarkFileUtlis.formatSize(l)
                        }
                    }
                    expired = ""
                }

                is ShareAccessRecordModel -> {
                    // For a share record, the first label is its validity (expiredType 1 reads as
                    // permanent, otherwise days left) and the second label holds the share URL.
                    size = if (shareable.share.expiredType == 1) "永久有效" else "${shareable.share.expiredDays}天后失效"
                    expired = shareable.share.shareUrl
                }

                else -> {
                    size = ""
                    expired = ""
                }
            }
        } else {
            size = "共${getFileCount()}项"
            expired = ""
        }

        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(13f).toFloat())
            // Weight 500 needs the Typeface.create overload from API 28; older versions fall back
            // to bold.
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, 500, false)
            } else {
                Typeface.DEFAULT_BOLD
            }
            setTextColor(SColor.TextBlack.toColor(themeType))
            gravity = Gravity.START
            // Starts with the last wrapped title, empty on the first build, until the listener
            // below recomputes it.
            text = titleText
            maxLines = 2
            // Waits for a layout pass with a real width, then unregisters itself, so the wrap runs
            // once per title view.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (width > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        handleTitleText(width)
                    }
                }
            })
        }
        rootView.addView(
            titleView, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        val infoLayout = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }

        infoLayout.addView(
            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(10f).toFloat())
                setTextColor(SColor.PrivateText.toColor(themeType))
                text = "已加密"
                ResourceUtil.getRoundedDrawable(
                    DimenUtil.dpToPxI(3f),
                    DimenUtil.dpToPxI(3f),
                    DimenUtil.dpToPxI(3f),
                    DimenUtil.dpToPxI(3f),
                    SColor.OnPageBgGrey.toColor(themeType)
                ).let {
                    background = it
                }
                setPadding(DimenUtil.dpToPxI(4f), DimenUtil.dpToPxI(1f), DimenUtil.dpToPxI(4f), DimenUtil.dpToPxI(1f))
                // Visibility is fixed at creation; a change to showPrivate shows up only after a
                // rebuild.
                visibility = if (showPrivate) VISIBLE else GONE
            },
            LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply { rightMargin = DimenUtil.dpToPxI(6f) }
        )

        // An empty label adds no view, so a share with no size shows only the badge in this row.
        if (size.isNotEmpty()) {
            infoLayout.addView(
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(11f).toFloat())
                    setTextColor(SColor.TextGrey2.toColor(themeType))
                    text = size
                    isSingleLine = true
                },
                LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                )
            )
        }

        // A 1x12dp divider separates the size label from the second label and is added only when
        // that label is non-empty.
        if (expired.isNotEmpty()) {
            infoLayout.addView(
                View(context).also { view ->
                    view.setBackgroundColor(SColor.Line.toColor(themeType))
                },
                LayoutParams(
                    DimenUtil.dpToPxI(1f), DimenUtil.dpToPxI(12f)
                ).apply {
                    leftMargin = DimenUtil.dpToPxI(6f)
                    rightMargin = DimenUtil.dpToPxI(6f)
                }
            )
            infoLayout.addView(
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(11f).toFloat())
                    setTextColor(SColor.TextGrey2.toColor(themeType))
                    text = expired
                    isSingleLine = true
                },
                LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                )
            )
        }

        rootView.addView(
            infoLayout, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = DimenUtil.dpToPxI(4f) }
        )
    }

    // 是否是私密文件
    fun showPrivateIcon() {
        // showPrivate is set before the rebuild so the new badge reads the new value.
        showPrivate = true
        shareInfoLayout.removeAllViews()
        privateImageView.visibility = View.VISIBLE
        setupShareFileInfo(shareInfoLayout)
    }

    /**
     * Works like showPrivateIcon in reverse; the title view is recreated and rewrapped on its next
     * layout pass.
     */
    fun hidePrivateIcon() {
        showPrivate = false
        shareInfoLayout.removeAllViews()
        privateImageView.visibility = View.GONE
        setupShareFileInfo(shareInfoLayout)
    }

}

package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.QuaroZaTaskManager
import com.bririlin.kmp.kmp_clouddrive.share.QuaroZaTrace
import com.bririlin.kmp.kmp_clouddrive.share.model.QuaroZaTarget
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SColor
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SDrawable
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import quaroza.dialog.CheckBoxClickListener
import quaroza.dialog.QuaroZaPostShareCallback
import quaroza.dialog.QuaroZaStats
import quaroza.dialog.ShareItemCallback
import share.model.PasscodeModeParams
import share.model.QuaroZaParams

/**
 * Content of the cloud drive share panel: the shared file's info, the app row, the tool row
 * (copy link, private share, send to PC, more) and a cancel button. Private share swaps the rows
 * for the passcode targets and the auto-fill switch; back leaves it again.
 */
@SuppressLint("ViewConstructor")
class QuaroZaContentLayout(
    context: Context,
    private val shareData: QuaroZaParams<out Shareable>,
    private val listener: QuaroZaViewListener,
    private val themeType: ThemeType
) : LinearLayout(context) {

    /**
     * The dialog form: cancel and close both end in the listener's dismiss.
     */
    constructor(
        context: Context,
        shareData: QuaroZaParams<out Shareable>,
        actionListener: ShareActionListener,
        themeType: ThemeType
    ) : this(context, shareData, DismissViewListener(actionListener), themeType)

    /**
     * Told when the share layout is to be closed.
     */
    interface ShareActionListener {
        fun onDismiss()
    }

    private class DismissViewListener(private val actionListener: ShareActionListener) : QuaroZaViewListener {
        override fun onShareAction(action: ShareActionType, platform: String) {}
        override fun onCopyLinkClick() {}
        override fun onSharePageExposure() {}
        override fun onShowPrivateLink() {}
        override fun onAuthorize() {}
        override fun onCancel() = actionListener.onDismiss()
        override fun onCloseClick() = actionListener.onDismiss()
    }

    companion object {
        const val LAYOUT_STATE_NORMAL = 0
        const val LAYOUT_STATE_PRIVATE = 1

        /**
         * State of the share layout last shown (normal or private share).
         */
        @JvmField
        var sLayoutState = LAYOUT_STATE_NORMAL

        private val APP_ITEMS = listOf(
            QuaroZaItem(QuaroZaTarget.WEIXIN, "微信", SDrawable.WeChat),
            QuaroZaItem(QuaroZaTarget.WEIXIN_FRIEND, "朋友圈", SDrawable.WeChatTimeline),
            QuaroZaItem(QuaroZaTarget.QQ, "QQ", SDrawable.QQ),
            QuaroZaItem(QuaroZaTarget.QQ_ZONE, "QQ空间", SDrawable.QQZone),
            QuaroZaItem(QuaroZaTarget.WEIBO, "微博", SDrawable.WeiBo),
            QuaroZaItem(QuaroZaTarget.DING, "钉钉", SDrawable.Ding),
        )

        private val TOOL_ITEMS = listOf(
            QuaroZaItem(QuaroZaTarget.COPY, "复制链接", SDrawable.CopyLink, ShareActionType.COPY_LINK),
            QuaroZaItem(QuaroZaTarget.PASSCODE, "私密分享", SDrawable.Passcode, ShareActionType.PASSCODE),
            QuaroZaItem(QuaroZaTarget.SEND_TO_PC, "发送到电脑", SDrawable.SendToPC, ShareActionType.SEND_TO_PC),
            QuaroZaItem(QuaroZaTarget.MORE, "更多", SDrawable.More, ShareActionType.MORE),
        )

        // 私密分享时提取码文案可发往的目标
        private val PASSCODE_ITEMS = listOf(
            QuaroZaItem(QuaroZaTarget.WEIXIN, "微信", SDrawable.WeChat, ShareActionType.PASSCODE),
            QuaroZaItem(QuaroZaTarget.QQ, "QQ", SDrawable.QQ, ShareActionType.PASSCODE),
            QuaroZaItem(QuaroZaTarget.DING, "钉钉", SDrawable.Ding, ShareActionType.PASSCODE),
            QuaroZaItem(QuaroZaTarget.COPY, "复制", SDrawable.UrlCopy, ShareActionType.PASSCODE),
        )
    }

    var isPrivateShare: Boolean = false
        private set

    private val infoLayout: QuaroZaInfoLayout
    private val rowsContainer: LinearLayout
    private var autoFillCheckBox: BooleanSettingItemViewCheckBox? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(SColor.DefaultPanelWhite.toColor(themeType))
        val padding = DimenUtil.dpToPxI(20f)
        setPadding(padding, DimenUtil.dpToPxI(16f), padding, DimenUtil.dpToPxI(12f))

        addView(createHeader(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        infoLayout = QuaroZaInfoLayout(context, shareData, false, themeType)
        addView(infoLayout, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(56f)).apply {
            topMargin = DimenUtil.dpToPxI(12f)
        })
        rowsContainer = LinearLayout(context).apply { orientation = VERTICAL }
        addView(rowsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(createCancelButton(), LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(48f)).apply {
            topMargin = DimenUtil.dpToPxI(12f)
        })
        showNormalRows()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener.onSharePageExposure()
        QuaroZaStats.reportShareDisplay(shareData)
    }

    private fun createHeader(): View {
        val header = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        header.addView(TextView(context).apply {
            text = "分享至"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(16f).toFloat())
            setTextColor(SColor.TextBlack.toColor(themeType))
            paint.isFakeBoldText = true
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(TextView(context).apply {
            text = "✕"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(16f).toFloat())
            setTextColor(SColor.TextGrey1.toColor(themeType))
            setOnClickListener { listener.onCloseClick() }
        }, LayoutParams(DimenUtil.dpToPxI(32f), DimenUtil.dpToPxI(32f)))
        return header
    }

    private fun createCancelButton(): View {
        return TextView(context).apply {
            text = "取消"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(16f).toFloat())
            setTextColor(SColor.ShareText.toColor(themeType))
            setBackgroundColor(SColor.ButtonGrey.toColor(themeType))
            setOnClickListener { listener.onCancel() }
        }
    }

    private fun showNormalRows() {
        sLayoutState = LAYOUT_STATE_NORMAL
        rowsContainer.removeAllViews()
        autoFillCheckBox = null
        rowsContainer.addView(createItemRow(APP_ITEMS) { onItemClick(it) })
        rowsContainer.addView(createItemRow(TOOL_ITEMS) { onItemClick(it) })
    }

    private fun showPrivateRows() {
        sLayoutState = LAYOUT_STATE_PRIVATE
        rowsContainer.removeAllViews()
        val checkRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val checkBox = BooleanSettingItemViewCheckBox(context)
        checkRow.addView(TextView(context).apply {
            text = "链接自动填充提取码"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14f).toFloat())
            setTextColor(SColor.TextGrey1.toColor(themeType))
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        checkRow.addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        checkRow.setOnClickListener(CheckBoxClickListener(checkBox))
        autoFillCheckBox = checkBox
        rowsContainer.addView(checkRow, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(44f)))
        rowsContainer.addView(createItemRow(PASSCODE_ITEMS) { onItemClick(it) })
    }

    private fun createItemRow(items: List<QuaroZaItem>, callback: ShareItemCallback): View {
        val row = LinearLayout(context).apply { orientation = HORIZONTAL }
        for (item in items) {
            val cell = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setOnClickListener { callback.onItemSelected(item) }
            }
            val iconSize = DimenUtil.dpToPxI(48f)
            cell.addView(ImageView(context).apply {
                setImageDrawable(item.icon.toDrawable(themeType))
            }, LayoutParams(iconSize, iconSize))
            cell.addView(TextView(context).apply {
                text = item.title
                isSingleLine = true
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(11f).toFloat())
                setTextColor(SColor.IconText.toColor(themeType))
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtil.dpToPxI(6f)
            })
            row.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        row.setPadding(0, DimenUtil.dpToPxI(16f), 0, 0)
        return row
    }

    private fun onItemClick(item: QuaroZaItem) {
        if (!isPrivateShare && item.target == QuaroZaTarget.PASSCODE) {
            enterPrivateShare()
            return
        }
        listener.onShareAction(item.actionType, item.target.target)
        if (item.target == QuaroZaTarget.COPY && !isPrivateShare) {
            listener.onCopyLinkClick()
        }
        QuaroZaStats.reportShareClick(item.target, shareData)
        QuaroZaTrace.instance.startTrace()
        if (isPrivateShare) {
            val passcodeParams = PasscodeModeParams(
                target = item.target.target,
                expiryDateType = shareData.expiredType,
                isAutoFillOn = autoFillCheckBox?.selectStatus ?: false
            )
            // The passcode text is copied; the chosen app is opened afterwards unless it was plain copy.
            QuaroZaTaskManager.share(
                QuaroZaTarget.PASSCODE, passcodeParams, shareData,
                QuaroZaPostShareCallback(item, item.target != QuaroZaTarget.COPY, this)
            )
        } else {
            QuaroZaTaskManager.share(
                item.target, null, shareData,
                QuaroZaPostShareCallback(item, item.target != QuaroZaTarget.COPY, this)
            )
        }
    }

    private fun enterPrivateShare() {
        isPrivateShare = true
        infoLayout.showPrivateIcon()
        showPrivateRows()
        listener.onShowPrivateLink()
        QuaroZaStats.reportPasswordDisplay()
    }

    /**
     * Leaves private share and shows the normal rows again.
     */
    fun exitPrivateShare() {
        if (!isPrivateShare) {
            return
        }
        isPrivateShare = false
        infoLayout.hidePrivateIcon()
        showNormalRows()
    }

    /**
     * Back inside the layout: only private share consumes it.
     */
    fun handleBackPress() {
        exitPrivateShare()
    }
}

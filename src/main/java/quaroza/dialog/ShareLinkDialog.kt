package quaroza.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.functions.BooleanCallback
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SColor
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import share.model.ShareDetailInfo

/**
 * Shows the share text of a created share (a share with a custom command) and lets the user copy
 * it. The listener receives true once the text is on the clipboard, and false for cancel, back or
 * outside touch; it is called once.
 */
class ShareLinkDialog(
    context: Context,
    themeType: ThemeType,
    private val shareText: String,
    private val detailInfo: ShareDetailInfo,
    private val onResultListener: BooleanCallback<Boolean, *>
) : ThemedProDialog(context, themeType) {

    init {
        setOnCancelListener { dialog: DialogInterface -> onCancel(dialog) }

        addTitle2(detailInfo.displayTitle.ifEmpty { "分享" })

        val row1 = addNewRow(Gravity.START)
        val textView = TextView(mContext)
        textView.text = shareText
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14f).toFloat())
        textView.setTextColor(SColor.DefaultMainTextGray.toColor(themeType))
        textView.maxLines = 6
        textView.ellipsize = TextUtils.TruncateAt.END
        val paramsTxt = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        paramsTxt.topMargin = DimenUtil.toPx(20f)
        paramsTxt.leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
        paramsTxt.rightMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_right).toInt()
        row1.addView(textView, paramsTxt)

        val buttonLayout = LinearLayout(this.context)
        buttonLayout.orientation = LinearLayout.HORIZONTAL

        val cancelButton = createNegativeButton("取消")
        cancelButton.setOnClickListener { view: View -> onCancelClick(view) }
        val params = LinearLayout.LayoutParams(0, DimenUtil.toPx(50f), 1f)
        buttonLayout.addView(cancelButton, params)

        val copyButton = createPositiveButton("复制口令")
        copyButton.setOnClickListener { view: View -> onCopyClick(view) }
        val params2 = LinearLayout.LayoutParams(0, DimenUtil.toPx(50f), 1f)
        params2.leftMargin = DimenUtil.toPx(18f)
        buttonLayout.addView(copyButton, params2)

        val row2 = addNewRow(Gravity.START)
        val params1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(50f))
        params1.topMargin = DimenUtil.toPx(20f)
        params1.bottomMargin = DimenUtil.toPx(30f)
        params1.leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
        params1.rightMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_right).toInt()
        row2.addView(buttonLayout, params1)
    }

    /** Dialog.cancel() dismisses on its own, so this only notifies. */
    fun onCancel(dialogInterface: DialogInterface?) {
        onResultListener.invoke(false)
    }

    fun onCancelClick(view: View?) {
        // dismiss() does not fire the cancel listener, so false is reported exactly once.
        onResultListener.invoke(false)
        dismiss()
    }

    fun onCopyClick(view: View?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val copied = clipboard != null && runCatching {
            clipboard.setPrimaryClip(ClipData.newPlainText("share", shareText))
        }.isSuccess
        onResultListener.invoke(copied)
        dismiss()
    }
}

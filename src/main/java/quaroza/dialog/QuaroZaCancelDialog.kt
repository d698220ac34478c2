/*
 * Shows a themed confirmation dialog when some selected files cannot be shared, and reports the
 * user's choice through the BooleanCallback it is given. The init block builds two rows: a message
 * naming the first failed file and the failure count, then cancel and continue buttons side by
 * side. The continue button reports true; the cancel button and a cancel such as a back press
 * report false.
 */
package quaroza.dialog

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
import share.model.ImageTaskInput

class QuaroZaCancelDialog(context: Context, themeType: ThemeType, private var snapshot: ImageTaskInput, private var onDialogDismissListener: BooleanCallback<Boolean, *>) : ThemedProDialog(context, themeType) {
    init {
        // Back press or an outside touch reaches onCancel; the buttons call dismiss(), which on
        // Android does not fire this listener, so each exit reports once.
        setOnCancelListener { dialog: DialogInterface ->
            onCancel(
                dialog
            )
        }

        addTitle2("部分内容无法分享")

        // Example: names ["a.jpg"] with failedCount 3 give the quoted a.jpg, then a count of 3
        // files, then the closing question; with no names the quotes stay empty.
        var message = if(snapshot.typicalFilenames.isNotEmpty()) {
            "您选中的「${snapshot.typicalFilenames.first()}"
        } else "您选中的「"
        message += "」"
        if(snapshot.failedCount > 1) {
            message += "等${snapshot.failedCount}个文件"
        }
        message += "不可分享，是否继续分享其他文件？"

        val row1 = addNewRow(Gravity.START)
        val textView = TextView(mContext)
        textView.text = message
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14f).toFloat())
        textView.setTextColor(SColor.DefaultMainTextGray.toColor(themeType))
        textView.maxLines = 3
        // A long filename is shortened in the middle so that the start and the question at the end
        // stay within three lines.
        textView.ellipsize = TextUtils.TruncateAt.MIDDLE
        // Runs after layout, when the width is known; before layout the width is 0, which the
        // avail check guards against.
        textView.post {
            val name = snapshot.typicalFilenames.firstOrNull() ?: return@post
            val avail = textView.width - textView.totalPaddingLeft - textView.totalPaddingRight
            // Width left for the filename so the whole message fits in two full lines: avail 600
            // px with the rest of the message at 500 px gives 600 × 2 − 500 = 700 px.
            val budget = avail * (textView.maxLines - 1) - textView.paint.measureText(message.replaceFirst(name, ""))
            if (avail > 0 && budget > 0) {
                // Only the filename is shortened, so the wording around it stays whole; with no
                // positive budget the TextView's own ellipsizing applies.
                textView.text = message.replaceFirst(name, TextUtils.ellipsize(name, textView.paint, budget, TextUtils.TruncateAt.MIDDLE).toString())
            }
        }
        val params_txt = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params_txt.topMargin = DimenUtil.toPx(20f)
        params_txt.leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
        params_txt.rightMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_right).toInt()
        row1.addView(textView, params_txt)

        val buttonLayout = LinearLayout(this.context)
        buttonLayout.orientation = LinearLayout.HORIZONTAL

        val cancelButton = createNegativeButton("取消")
        cancelButton.setOnClickListener { view: View -> onCancelClick(view) }
        // Width 0 with weight 1 on both buttons splits the space left after the 18 dp gap evenly
        // between them.
        val params = LinearLayout.LayoutParams(
            0,
            DimenUtil.toPx(50f),
            1f
        )
        buttonLayout.addView(cancelButton, params)

        val continueButton = createPositiveButton("继续分享")
        continueButton.setOnClickListener { view: View -> onContinueClick(view) }

        val params2 = LinearLayout.LayoutParams(
            0,
            DimenUtil.toPx(50f),
            1f
        )
        params2.leftMargin = DimenUtil.toPx(18f)
        buttonLayout.addView(continueButton, params2)
        val row2 = addNewRow(Gravity.START)

        val params1 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.toPx(50f)
        )
        params1.topMargin = DimenUtil.toPx(20f)
        params1.bottomMargin = DimenUtil.toPx(30f)
        params1.leftMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_left).toInt()
        params1.rightMargin = ResourceUtil.getDimenPixel(R.dimen.common_dialog_margin_right).toInt()
        row2.addView(buttonLayout, params1)
    }

    /**
     * Reports false without calling dismiss(), since a cancel already closes the dialog.
     */
    fun onCancel(dialogInterface: DialogInterface?) {
        onDialogDismissListener.invoke(false)
    }

    fun onCancelClick(view: View?) {
        onDialogDismissListener.invoke(false)
        dismiss()
    }

    fun onContinueClick(view: View?) {
        onDialogDismissListener.invoke(true)
        dismiss()
    }
}

/*
 * Builds a dialog that shows a given string in a padded, rounded grey box beneath a clipboard
 * title, with a single confirm button that closes it.
 */
package app.share2

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class CopyTextDialog(context: Context, text: String) : BaseProDialog(context) {
    init {
        val margin = DimenUtil.dpToPx(30f)
        val padding = DimenUtil.dpToPx(16f)
        val title = addNewRow()
        title.addTitle(ResourceUtil.getString(R.string.text_token_copy_clipboard), 18)
        addNewRow(
            16,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(20f)
            )
        )
        val contentLayout = LinearLayout(context)
        val textView = TextView(context)
        textView.text = text
        // dpToPx already returns pixels, so the size is set with COMPLEX_UNIT_PX to keep it from
        // being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
        textView.setTextColor(ResourceUtil.getColor("text_grey2"))
        textView.setPadding(padding, padding, padding, padding)
        contentLayout.addView(textView)
        val textViewParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // These side margins sit on the params used when the box is added to its row below, so
        // they inset the grey box rather than the text inside it.
        textViewParams.leftMargin = margin
        textViewParams.rightMargin = margin
        val radius = DimenUtil.dpToPx(12f)
        contentLayout.background = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            radius,
            radius,
            ResourceUtil.getColor("onpage_bg_grey")
        )
        addNewRow().addView(contentLayout, textViewParams)
        // The button label is a literal, while the title is read from string resources.
        addYesButton("知道了")
    }
}

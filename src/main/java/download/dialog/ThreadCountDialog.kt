/*
 * Builds a dialog that asks for the number of download threads. It shows a title, a subtitle, a
 * numeric field filled with the saved count clamped into the allowed range, a hint naming that
 * range, and Yes/No buttons. The views go into one vertical row in the order they are created,
 * each with the same side margins. Pressing Yes parses the field and passes the number to
 * onConfirm only when parsing succeeds.
 */
package download.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import app.task.AppPaths
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceUtil

class ThreadCountDialog(
    context: Context,
    private val onConfirm: (Int) -> Unit,
) : BaseProDialog(context) {

    /**
     * Left and right margin in pixels, applied to every view through createRowParams.
     */
    private val margin = DimenUtil.dpToPx(30f)

    init {
        val max = AppPaths.getMaxThreadCount()
        val min = AppPaths.getMinThreadCount()

        addNewRow()
        // Vertical, so the views added below stack top to bottom inside the single row.
        currentRow.orientation = LinearLayout.VERTICAL

        TextView(context).apply {
            text = "下载线程数"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(20f))
            setTextColor(ResourceUtil.getColor("Text_Black"))
            addView(
                this,
                createRowParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30f)),
            )
        }

        TextView(context).apply {
            text = "合理设置有助提高下载速度"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(12f))
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            addView(
                this,
                createRowParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(4f)),
            )
        }

        val editText = EditText(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(16f))
            setTextColor(ResourceUtil.getColor("Text_Black"))
            setHintTextColor(ResourceUtil.getColor("Text_Grey2"))
            // coerceIn clamps the stored count into the range. For example, with min 1 and max 10,
            // a stored 16 shows as 10.
            setText(AppPaths.getThreadCount().coerceIn(min, max).toString())
            setHint(ResourceUtil.getString(R.string.download_setting_thread_num))
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER_VERTICAL
            val pd = DimenUtil.dpToPx(20f)
            setPadding(pd, 0, pd, 0)
            val background = GradientDrawable()
            background.setColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
            background.setCornerRadius(ResourceUtil.convertDpToPx(10f))
            setBackground(background)
            addView(
                this,
                createRowParams(DimenUtil.dpToPx(50f), DimenUtil.dpToPx(20f)),
            )
            // Posts ShowKeyboardTask for this field to run 80 ms later, instead of running it
            // during construction.
            postDelayed(ShowKeyboardTask(this, context), 80L)
        }

        TextView(context).apply {
            text = context.getString(
                R.string.download_set_thread_num_hint,
                min,
                max
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(12f))
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            addView(
                this,
                createRowParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(6f)),
            )
        }

        addNewRow().addYesNoButton()

        setOnClickListener { _: ProDialog4, viewId: Int, _: Any? ->
            if (viewId == ProDialog4.ID_BUTTON_YES) {
                // toIntOrNull returns null for empty or non-numeric text, and in that case
                // onConfirm is not called.
                val threadNum = editText.text.toString().toIntOrNull()

                if (threadNum != null) {
                    onConfirm(threadNum)
                }
            }

            false
        }
    }

    /**
     * Each view spans the full width at the given height, with topMargin above it and the shared
     * margin on both sides. Heights are pixels from dpToPx or WRAP_CONTENT.
     */
    private fun createRowParams(height: Int, topMargin: Int)
            : LinearLayout.LayoutParams {

        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height).apply {
            this.topMargin = topMargin
            this.leftMargin = margin
            this.rightMargin = margin
        }
    }
}

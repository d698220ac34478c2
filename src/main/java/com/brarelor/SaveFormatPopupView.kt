package com.brarelor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.functions.BinaryAction
import density.DensityUtil

/**
 * The bottom sheet of the save-format dialog: the formats (JPG, PNG) to pick from, a check box for
 * saving to the cloud drive, a save and a close button. Save hands the picked format and the check
 * box state to the save listener and keeps the format as the default for the next time.
 */
class SaveFormatPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val formats = listOf("JPG", "PNG")

    private var selectedFormat = formats[0]

    private var onSaveClickListener: BinaryAction<String, Boolean, Unit>? = null

    private var onCloseClickListener: (() -> Any?)? = null

    private val formatGroup = RadioGroup(context).apply { orientation = HORIZONTAL }

    private val cloudCheckBox = CheckBox(context).apply { text = "网盘" }

    init {
        orientation = VERTICAL
        val padding = DensityUtil.dpToPx(16f)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            val radius = DensityUtil.dpToPx(16f).toFloat()
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        val closeView = TextView(context).apply {
            text = "×"
            textSize = 20f
            gravity = Gravity.END
            setOnClickListener { onCloseClickListener?.invoke() }
        }
        addView(closeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        formats.forEachIndexed { index, format ->
            formatGroup.addView(RadioButton(context).apply {
                id = index + 1
                text = format
            })
        }
        formatGroup.setOnCheckedChangeListener { _, checkedId ->
            formats.getOrNull(checkedId - 1)?.let { selectedFormat = it }
        }
        addView(formatGroup, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(cloudCheckBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val saveView = TextView(context).apply {
            text = "OK"
            gravity = Gravity.CENTER
            val vertical = DensityUtil.dpToPx(12f)
            setPadding(0, vertical, 0, vertical)
            setOnClickListener { onSave() }
        }
        addView(saveView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setSelectedFormat(selectedFormat)
    }

    /** Checks [format] (any case); a format not offered leaves the choice as it is. */
    fun setSelectedFormat(format: String) {
        val index = formats.indexOfFirst { it.equals(format, ignoreCase = true) }
        if (index >= 0) {
            selectedFormat = formats[index]
            formatGroup.check(index + 1)
        }
    }

    fun setOnSaveClickListener(listener: BinaryAction<String, Boolean, Unit>) {
        onSaveClickListener = listener
    }

    fun setOnCloseClickListener(listener: () -> Any?) {
        onCloseClickListener = listener
    }

    private fun onSave() {
        // The picked format becomes the default the dialog reads next time.
        context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
            .putString("default_save_format", selectedFormat).apply()
        onSaveClickListener?.invoke(selectedFormat, cloudCheckBox.isChecked)
    }
}

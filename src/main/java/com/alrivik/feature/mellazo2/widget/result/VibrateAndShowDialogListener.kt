/*
 * Handles a long press with a short 30 ms vibration, then builds a bottom dialog, lets a
 * TransformListener made from the prompt and images set it up, and shows it.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View

import app.context2.AppContextHolder

import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.tools.TransformListener
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog

class VibrateAndShowDialogListener(val prompt: String, val images: List<Image>) :
    View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val vibrator = AppContextHolder.getContext()
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from API 26; older devices use the duration-only call, and
        // -1 means the default amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, -1))
        } else {
            vibrator.vibrate(30)
        }

        val block = TransformListener(prompt, images)
        val bottomDialog = BaseBottomDialog()
        block.invoke(bottomDialog)
        bottomDialog.show()
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}

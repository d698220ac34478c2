package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View

import app.context2.AppContextHolder

import com.alrivik.feature.mellazo2.tools.BottomDialogConfigurer
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog

/**
 * Long press on a result thumbnail: a short vibration, then the bottom sheet with the download buttons for the
 * pressed image ([imageUrl]) and for all result images ([imageUrlList]; entries without an address are skipped).
 * A thumbnail with no address does nothing and leaves the press unconsumed.
 */
class ImageLongClickListener(
    val imageUrl: String?,
    val imageUrlList: List<String?>
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val url = imageUrl
        if (url.isNullOrBlank()) {
            return false
        }
        val vibrator = AppContextHolder.getContext()
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, -1))
        } else {
            vibrator.vibrate(30)
        }
        val bottomDialog = BaseBottomDialog()
        BottomDialogConfigurer(url, imageUrlList.filterNotNull().filter { it.isNotBlank() }).invoke(bottomDialog)
        bottomDialog.show()
        return true
    }
}

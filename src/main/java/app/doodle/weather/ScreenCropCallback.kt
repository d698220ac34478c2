/*
 * Receives a bitmap through a ValueCallback, crops a band of it and starts a Palette extraction
 * over that region. The start time and the listener go to TimedResult, which ColorDetectCallback
 * wraps as the target of the generate call. A null bitmap, or an exception while setting up the
 * palette, reports 0.0 to the listener instead.
 */
package app.doodle.weather

import android.graphics.Bitmap
import android.webkit.ValueCallback
import androidx.palette.graphics.Palette
import com.alrivik.base.system.ScreenMetrics
import doodle.color.ColorDetectCallback

class ScreenCropCallback(
  private val widthDivisor: Int,
  private val scale: Int,
  private val callback: LuminanceListener,
) : ValueCallback<Any> {
  override fun onReceiveValue(value: Any?) {
    val bitmap = value as Bitmap? ?: run {
      callback.accept(0.0)
      return
    }
    val w = ScreenMetrics.getScreenWidth()
    // Example: screen width 1080, divisor 2 and scale 1 give realH 540, and with screen height
    // 2160, h is 4.0.
    val realH = (w / widthDivisor.toFloat() * scale).toDouble()
    val h = ScreenMetrics.getScreenHeight() / realH
    // Crop region: middle half horizontally, rows from top to 2 * top
    val left = bitmap.width / 4
    // Continuing the example, an 800 by 800 bitmap gives left 200, top 200, right 600 and bottom
    // 400.
    val top = (bitmap.height / h).toInt()
    val right = left * 3
    val bottom = top * 2
    try {
      val start = System.currentTimeMillis()
      val result = TimedResult(start, callback)
      val cropper = Palette.Builder(bitmap)
      // At most 12 colors are kept.
      cropper.maximumColorCount(12)
      cropper.setRegion(left, top, right, bottom)
      cropper.generate(ColorDetectCallback(result))
    } catch (e: Exception) {
      callback.accept(0.0)
    }
  }
}

/*
 * Holds the crop screen's state and turns CropEvents from the view into statistics and, on
 * confirm, into the cropped bitmap. It records an exposure on creation and refreshes page
 * properties on every resume. Completing a crop runs on the main scope: it logs the click,
 * computes the result on a background dispatcher, hands it to CropState's event listener on the
 * main thread, then unsuspends the window control. Exit also unsuspends it.
 */
package com.alrivik.feature.aichat.crop

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.KeyEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.window.ChatWindowActions
import com.alrivik.chat.window.WindowStateObservable
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.context2.Logger2
import dispatcher.AppDispatchers
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import windowhost.WindowHost
import app.stat4.PageIdentity
import app.stat4.SpmUtils
import statdef.StatDef

class AICameraCropViewModel(
    context: CropState,
    windowState: WindowStateObservable,
    private val windowControl: ChatWindowActions,
    windowManager: WindowManager2,
) : WindowHost(windowManager) {
    /**
     * Must be assigned before the lifecycle reaches onResume, because the observer below reads it.
     */
    lateinit var page: PageIdentity
    val bizContext: CropState = context
    /**
     * Coroutines launched here are main-scoped, so the completion callback runs on the main thread
     * after the background crop returns.
     */
    private val scope = MainScope()
    init {
        scope.launch(AppDispatchers.BACKGROUND) {
            //todo 实现初始化 crop param 的动作。
        }
        getLifecycleOwner().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                     StatAgent.updatePageProperties(page, buildPageParams(bizContext))
                }
            }
        )
        StatAgent.onExposure(
            StatDef.create("page_chat_camera", "camera_crop_show", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera_confirm_crop", "page"), "quark_chat"),
            buildPageParams(context)
        )
    }

    fun dispatchAction(action: CropEvent) {
        when (action) {
            is CropEvent.Complete -> {
                scope.launch(Dispatchers.Main) {
                    StatAgent.onClick(
                        StatDef.create("page_chat_camera", "camera_crop_submit_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera_confirm_crop", "operator"), "quark_chat"),
                        buildPageParams(( bizContext))
                    )
                    val rect = action.rect
                    val rotation = action.rotation
                    val cropResult = withContext(AppDispatchers.BACKGROUND) {
                        // When neither rotation nor rect changed, the existing bitmap, rect and
                        // rotation are returned unchanged and no new bitmap is allocated.
                        if (rotation == bizContext.rotation && rect == bizContext.cropRect) {//旋转和选区没有变则使用已有bitmap
                            return@withContext CropResult(false).apply {
                                cropRect = rect
                                this.rotation = rotation
                                bitmap = bizContext.bitmap
                            }
                        }
                        // Without a source bitmap the result carries only the false flag, with no
                        // rect, rotation or bitmap.
                        val srcBitmap = bizContext.bitmap ?: return@withContext CropResult(false)
                        try {
                            val bitmapRect = RectF(0f, 0f, srcBitmap.width.toFloat(), srcBitmap.height.toFloat())
                            val matrix = Matrix()
                            // At 90 or 270 degrees the displayed image has its width and height
                            // swapped, so srcWidth and srcHeight describe the rotated frame in
                            // which the crop rect was taken.
                            val isOffset: Boolean = rotation % 180 != 0
                            val srcWidth: Int = if (isOffset) srcBitmap.height else srcBitmap.width
                            val srcHeight: Int = if (isOffset) srcBitmap.width else srcBitmap.height
                            // The matrix undoes the rotation: it centres the rotated frame on the
                            // origin, rotates back, then moves to the centre of the unrotated
                            // bitmap. For a 400x300 bitmap at 90 degrees, srcWidth is 300 and
                            // srcHeight 400, so it translates by (-150,-200), rotates by -90 and
                            // translates by (200,150).
                            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f)
                            matrix.postRotate(-rotation.toFloat())
                            if (isOffset) {
                                matrix.postTranslate(srcHeight / 2.0f, srcWidth / 2.0f)
                            } else {
                                matrix.postTranslate(srcWidth / 2.0f, srcHeight / 2.0f)
                            }
                            //根据操作后选区位置以及原始bitmap计算裁剪后bitmap和选区在原始bitmap上的位置
                            val targetRect = RectF(rect) //从CropImageView获取裁剪框相对图片的坐标
                            matrix.mapRect(targetRect) //计算裁剪框相对未旋转前图片的坐标
                            // Clamps the mapped rect to the bitmap: a left of -10 becomes 0, and a
                            // width of 450 from left 0 on a 400-wide bitmap becomes 400. A rect
                            // wholly outside the bitmap ends with zero width or height.
                            val cropRectLeft = max(0f, min(targetRect.left, bitmapRect.width()))
                            val cropRectTop = max(0f, min(targetRect.top, bitmapRect.height()))
                            val cropRectWidth = max(0f, min(targetRect.width(), bitmapRect.width() - cropRectLeft))
                            val cropRectHeight = max(0f, min(targetRect.height(), bitmapRect.height() - cropRectTop))
                            // The fresh matrix reapplies the rotation, so the cropped bitmap comes
                            // out in the orientation the user saw.
                            matrix.reset()
                            matrix.postRotate(rotation.toFloat())
                            // Bitmap.createBitmap rejects a zero width or height with
                            // IllegalArgumentException, which the catch below turns into a false
                            // result.
                            val croppedBitmap = Bitmap.createBitmap(
                                srcBitmap,
                                cropRectLeft.toInt(),
                                cropRectTop.toInt(),
                                cropRectWidth.toInt(),
                                cropRectHeight.toInt(),
                                matrix,
                                false
                            )
                            CropResult(true).apply {
                                // The returned rect is in unrotated source-bitmap coordinates,
                                // while the returned bitmap is the rotated crop.
                                cropRect = Rect(
                                    cropRectLeft.toInt(),
                                    cropRectTop.toInt(),
                                    (cropRectLeft + cropRectWidth).toInt(),
                                    (cropRectTop + cropRectHeight).toInt()
                                )
                                this.rotation = rotation
                                bitmap = croppedBitmap
                            }
                        } catch (e: Exception) {
                            Logger2.logError("", e)
                            CropResult(false)
                        }
                    }
                    // If CropState has no event listener the result is dropped, but the window
                    // control is still unsuspended.
                    bizContext.event?.onCropResult(cropResult)
                    windowControl.setSuspended(false)
                }
            }
            CropEvent.OnDragFinish -> {
                StatAgent.onClick(
                    StatDef.create("page_chat_camera", "camera_crop_drop_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera_confirm_crop", "operator"), "quark_chat"),
                    buildPageParams(bizContext)
                )
            }
            is CropEvent.OnReset -> {
                StatAgent.onClick(
                    StatDef.create("page_chat_camera", "camera_crop_revert_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera_confirm_crop", "operator"), "quark_chat"),
                    buildPageParams(bizContext)
                )
            }
            CropEvent.OnRotate -> {
                StatAgent.onClick(
                    StatDef.create("page_chat_camera", "camera_crop_rotate_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera_confirm_crop", "operator"), "quark_chat"),
                    buildPageParams(bizContext)
                )
            }
            is CropEvent.Exit -> {
                StatAgent.onClick(
                    StatDef.create("page_chat_camera", "camera_crop_back_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera_confirm_crop", "operator"), "quark_chat"),
                    buildPageParams(bizContext)
                )
                windowControl.setSuspended(false)
            }
        }
    }


    /**
     * Consumes the release of the back key and leaves every other key, including the back key's
     * press, to default handling. No CropEvent is dispatched here.
     */
    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return true
        }
        return false
    }

}

/*
 * Shows one cloud-drive video as a row in the episode list. The constructor inflates the row
 * layout, styles its border and duration shade, and enlarges the thumbnail area when bigThumbView
 * is set. The row starts in the idle look. setData fills the row: a one-line title, the duration,
 * the file size, a watched percentage, and a thumbnail loaded with cloud-drive cookie headers.
 * setPlayingState switches between the highlighted, animated look and the idle look.
 * FaceCropTransformation scales the thumbnail to fill the target and shifts the crop toward the
 * centre of a face box.
 */
package com.alrivik.feature.player.panel.video

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import app.file2.FileUtils3
import imageloader.ImageLoader
import java.security.MessageDigest
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import player.time.TextFormatter
import app.sysinfo.DimenUtil

/**
 * Row view. The host calls setData for the content and setPlayingState for the highlight; the two
 * do not depend on each other.
 */
class AnthologyVerticalItemView(
    context: Context,
    val infoProvider: PlayItemIdResolver,
    val bigThumbView: Boolean = false
) : FrameLayout(context) {

    private val titleView: TextView
    private val thumbnailView: RoundedImageView
    private val durationView: TextView
    private val progressView: TextView
    private val fileSizeView: TextView
    private val playingIcon: LottieAnimationViewEx

    companion object {
        /**
         * Row height used by the list views to centre a row. It is in pixels, because DimenUtil.dp
         * converts it.
         */
        val ITEM_SIZE = DimenUtil.dp(64f)
    }

    /**
     * The layout is attached to this FrameLayout. The views are looked up once here, so setData
     * and setPlayingState never search again.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.cloud_anthology_list_item_view, this, true)
        titleView = view.findViewById(R.id.title)
        thumbnailView = view.findViewById(R.id.thumbnail)
        durationView = view.findViewById(R.id.video_duration)
        progressView = view.findViewById(R.id.cur_time)
        fileSizeView = view.findViewById(R.id.file_size)
        playingIcon = view.findViewById(R.id.playing_icon)
        playingIcon.setAnimation("lottie/anthology/playing/data.json")

        val maskBorderView: View = view.findViewById(R.id.mask_border)
        // Thin grey one-dp outline with eight-dp corners, drawn over the thumbnail.
        val border = ResourceUtil.roundRectDrawable(
            0x52808080,
            DimenUtil.dp(1f),
            0,
            0,
            DimenUtil.dp(8f)
        )
        maskBorderView.setBackgroundDrawable(border)

        // Vertical gradient from transparent to dark, rounded only at the bottom corners, so the
        // duration text stays readable over any image.
        val durationShadow = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0x00000000, 0x33000000)
        ).apply {
            cornerRadii = floatArrayOf(
                0f, 0f, 0f, 0f,
                ResourceUtil.cornerPx(8f).toFloat(), ResourceUtil.cornerPx(8f).toFloat(),
                ResourceUtil.cornerPx(8f).toFloat(), ResourceUtil.cornerPx(8f).toFloat()
            )
        }

        run {
            val durationMaskView: View = view.findViewById(R.id.video_duration_mask)
            durationMaskView.setBackgroundDrawable(durationShadow)
        }
        // Big mode sets the thumbnail box to 84x56 dp and the row to 72 dp. setData then uses the
        // same sizes for the title width and the Glide override.
        if (bigThumbView) {
            // 大缩略图
            val contentView: View = view.findViewById(R.id.content)
            val thumbnailContainer: View = view.findViewById(R.id.thumbnail_container)
            thumbnailContainer.layoutParams.width = DimenUtil.dp(84f)
            thumbnailContainer.layoutParams.height = DimenUtil.dp(56f)
            contentView.layoutParams.height = DimenUtil.dp(72f)
        }

        playingIcon.setRepeatCount(ValueAnimator.INFINITE)
        // Puts the row in the idle look (grey title, hidden and stopped animation, clear
        // background) until the host says otherwise.
        setPlayingState(false)
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Prefers previewUrl when it is non-empty, then thumbnail when it is non-empty, else
     * bigThumbnail. The result can still be null or empty, and setData then shows the default
     * image.
     */
    private fun resolveThumbnailUrl(fileModel: FileModel): String? =
        if (!fileModel.previewUrl.isNullOrEmpty()) {
            fileModel.previewUrl
        } else if (fileModel.thumbnail.isNullOrEmpty()) {
            fileModel.bigThumbnail
        } else {
            fileModel.thumbnail
        }

    /**
     * Playing rows get a white title, a looping animation and a dark grey background; other rows
     * get a grey title, no animation and a transparent background. cancelAnimation stops the loop
     * started by playAnimation.
     */
    fun setPlayingState(playing: Boolean) {
        val titleView: TextView = titleView
        val playingIcon: LottieAnimationViewEx = playingIcon
        if (playing) {
            titleView.setTextColor(Color.WHITE)
            playingIcon.visibility = VISIBLE
            playingIcon.playAnimation()
            setBackgroundColor(0xFF333333.toInt())
        } else {
            titleView.setTextColor(0xFF999999.toInt())
            playingIcon.visibility = GONE
            playingIcon.cancelAnimation()
            setBackgroundColor(0)
        }
    }

    /**
     * A null uiInfo clears the row. A non-null uiInfo must have a non-null item and fileName,
     * because the !! operators throw otherwise.
     */
    fun setData(uiInfo: AnthologyUIInfo?) {
        if (uiInfo != null) {

            val fileModel = uiInfo.item!!.fileModel
            // Title width is the device width minus 52 dp and 64 dp. Big mode takes off 48 dp
            // more. wrapText then fits the name on one line.
            val maxFitWidth = ScreenMetrics.getDeviceWidth() - DimenUtil.dp(52f) - DimenUtil.dp(64f)
            val titleWidth = if (bigThumbView) maxFitWidth - DimenUtil.dp(48f) else maxFitWidth
            titleView.text = TextFormatter.wrapText(
                fileModel.fileName!!,
                allWidth = ResourceUtil.fitWidth(titleWidth),
                lastCount = 7,
                textSize = 13f,
                style = 1,
                maxLineCount = 1,
                skipType = fileModel.fileNameHl
            )
            val duration = fileModel.duration
            // Seconds are formatted as H:MM:SS when there are hours, else as M:SS. For example,
            // 3725 gives 01:02:05 and 125 gives 2:05. A null duration leaves the text null.
            val durationText = duration?.toDuration(DurationUnit.SECONDS)?.let { duration ->
                duration.toComponents { hours, minutes, seconds, _ ->
                    val secondsString = "%02d".format(seconds)
                    if (hours > 0) {
                        val minutesString = "%02d".format(minutes)
                        val hoursString = if (hours < 10) "0$hours" else hours.toString()
                        "$hoursString:$minutesString:$secondsString"
                    } else {
                        "$minutes:$secondsString"
                    }
                }
            }
            durationView.text = durationText
            val size = fileModel.size
            fileSizeView.text = if (size != null) FileUtils3.formatFileSize(size) else null

            val currentPlayTime = infoProvider.resolveItemId(uiInfo.item)
            val totalPlayTime = infoProvider.resolveItemKey(uiInfo.item)
            // The first source is the value of resolveItemId divided by the value of
            // resolveItemKey, times 100, cut down to a whole number. For example, 30 and 120 give
            // 25. The result is 0 when either value is null or the second is not positive.
            var progress =
                if (currentPlayTime != null && totalPlayTime != null && totalPlayTime > 0) {
                    ((currentPlayTime.toFloat() / totalPlayTime) * 100).toInt()
                } else {
                    0
                }
            // When the first source gives 0, the file's eventExtra.playProgress is divided by
            // duration instead.
            if (progress == 0) {
                val totalPlayTime = duration
                val currentPlayTime = fileModel.eventExtra?.playProgress
                progress =
                    if (totalPlayTime != null && currentPlayTime != null && totalPlayTime > 0) {
                        ((currentPlayTime.toFloat() / totalPlayTime) * 100).toInt()
                    } else {
                        0
                    }
                // A positive play progress that rounds down to 0% is shown as 1%, so a barely
                // started file is not labelled as unwatched.
                if (currentPlayTime != null && progress == 0 && currentPlayTime > 0f) {
                    progress = 1
                }
            }
            // The result is clamped to 0..100. Any value from 1 to 100 shows as watched, and 0
            // shows the unwatched label.
            progress = progress.coerceIn(0, 100)
            progressView.text =
                if (progress in 1..100) {
                    "已观看$progress%"
                } else {
                    "未观看"
                }

            // Thumbnail requests carry the cloud-drive cookie and referer as headers on the
            // GlideUrl.
            val lazyHeaders = LazyHeaders.Builder()
                .addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0))
                .addHeader("Referer", CloudDriveCookieModel.getReferer())
                .build()
            val bigThumbnailUrl = resolveThumbnailUrl(fileModel)
            if (bigThumbnailUrl.isNullOrEmpty()) {
                thumbnailView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cloud_anthology_default_thumbnail))
            } else {
                val glideBuild = ImageLoader.with(context)
                    .load(GlideUrl(resolveThumbnailUrl(fileModel), lazyHeaders))
                // In big mode the thumbnail is requested at 84x56 dp. Vertical videos use 42x56 dp
                // instead. Otherwise both sizes stay -1.
                var w = if (bigThumbView) DimenUtil.dp(84f) else -1
                var h = if (bigThumbView) DimenUtil.dp(56f) else -1
                if (bigThumbView && uiInfo.item.fileModel.isVerticalVideo()) {
                    w = DimenUtil.dp(42f)
                    h = DimenUtil.dp(56f)
                }
                // Each branch also sets the corner radius. A face box keeps square corners in big
                // mode. A vertical video in big mode is centre-cropped by
                // FaceCropTransformation(null) with square corners. Every other case uses
                // CenterCrop with eight-dp corners.
                val transformation = when {
                    // A first face box with four or more numbers is accepted here. transform only
                    // uses the box when it has exactly four numbers, and centres the crop
                    // otherwise.
                    !fileModel.coverFaceBoundary.isNullOrEmpty() &&
                            fileModel.coverFaceBoundary!![0].size >= 4 -> {
                        thumbnailView.setCornerRadius(ResourceUtil.cornerPx(if (bigThumbView) 0f else 8f))
                        FaceCropTransformation(fileModel.coverFaceBoundary!![0])
                    }
                    bigThumbView && uiInfo.item.fileModel.isVerticalVideo() -> {
                        thumbnailView.setCornerRadius(ResourceUtil.cornerPx(0f))
                        FaceCropTransformation(null)
                    }
                    else -> {
                        thumbnailView.setCornerRadius(ResourceUtil.cornerPx(8f))
                        CenterCrop()
                    }
                }
                glideBuild
                    .override(w, h)
                    .placeholder(R.drawable.cloud_anthology_default_thumbnail)
                    .error(R.drawable.cloud_anthology_default_thumbnail)
                    .transform(transformation)
                    .into(thumbnailView)
            }
        } else {
            // 空数据，清空显示
            titleView.text = null
            durationView.text = null
            fileSizeView.text = null
            progressView.text = null
            thumbnailView.setImageDrawable(null)
        }
    }

    @Suppress("SameParameterValue")
    class FaceCropTransformation(
        private var faceBoundary: List<Double>?
    ) : BitmapTransformation() {

        /**
         * The disk cache key is built only from these constant bytes.
         */
        private val keyBytes: ByteArray = "YOffsetTransformation".toByteArray(Key.CHARSET)

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val boundaryX: Double
            val boundaryY: Double
            // The box is read as x1, y1, x2, y2 in percent. The mean of each pair, divided by 100,
            // gives the focus as a fraction. For example, x1=20 and x2=40 give 0.3. With no usable
            // box the focus is 0.5, 0.5.
            if (faceBoundary != null && faceBoundary!!.size == 4) {
                val x1 = faceBoundary!![0]
                val y1 = faceBoundary!![1]
                val x2 = faceBoundary!![2]
                val y2 = faceBoundary!![3]

                boundaryX = ((x1 + x2) / 2) / 100
                boundaryY = ((y1 + y2) / 2) / 100
            } else {
                boundaryX = 0.5
                boundaryY = 0.5
            }

            val tWidth = toTransform.width
            val tHeight = toTransform.height
            var scale: Float
            var transX = 0f
            var transY = 0f

            // Comparing tWidth*outHeight with tHeight*outWidth checks which aspect ratio is wider
            // without dividing. Example: a 200x100 source into 100x100 gives 20000 > 10000, so
            // scale = 1 and transX = (100-200)*0.5 = -50. A focus of 0.3 gives transX = -30.
            if (tWidth * outHeight > tHeight * outWidth) {
                // Scale up to fill height, crop x
                scale = outHeight.toFloat() / tHeight
                transX = (outWidth - (tWidth * scale)) * boundaryX.toFloat()
            } else {
                // Scale up to fill width, crop y
                scale = outWidth.toFloat() / tWidth
                transY = (outHeight - (tHeight * scale)) * boundaryY.toFloat()
            }

            // A new ARGB_8888 bitmap is drawn on a translated, scaled canvas. The pool is not used
            // for the result.
            val result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.translate(transX, transY)
            canvas.scale(scale, scale)
            canvas.drawBitmap(toTransform, 0f, 0f, null)
            return result
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(keyBytes)
        }
    }
}

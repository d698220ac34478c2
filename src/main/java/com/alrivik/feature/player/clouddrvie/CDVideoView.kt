// Stand-in for the media engine's video view (the engine is not part of this program and no registry
// serves it): plays a URL through the platform MediaPlayer on a TextureView and applies the ratio,
// offset, rotation and scale mode the cloud player asks for as view transforms.
package com.alrivik.feature.player.clouddrvie

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import com.alrivik.feature.video.constant.VideoConstant

class CDVideoView(context: Context) : FrameLayout(context), TextureView.SurfaceTextureListener {

    interface Listener {
        fun onPrepared(duration: Int, width: Int, height: Int)
        fun onPosition(position: Int)
        fun onBuffering(start: Boolean)
        fun onCompletion()
        fun onSubtitleText(text: String)
        fun onError(what: Int, extra: Int)
    }

    /** The view the engine renders into; overlays such as subtitles are added to it. */
    val surfaceProviderView: FrameLayout = FrameLayout(context)
    private val textureView = TextureView(context)
    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null
    private var url: String? = null
    private var startPosition = 0
    private var prepared = false
    private var playWhenReady = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var resizeRatio = 1f
    private var scaleMode = VideoConstant.VideoScaleMode.FIT
    private val options = HashMap<String, String>()
    var listener: Listener? = null

    private val positionTicker = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            if (prepared && player.isPlaying) {
                listener?.onPosition(player.currentPosition)
            }
            postDelayed(this, 500)
        }
    }

    init {
        textureView.surfaceTextureListener = this
        surfaceProviderView.addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(surfaceProviderView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setOption(key: String, value: String) {
        options[key] = value
    }

    fun getOption(key: String): String? = options[key]

    /** Opens the url (again only when it changed) and starts from startPosition once prepared. */
    fun play(url: String, startPosition: Int) {
        playWhenReady = true
        if (url == this.url && mediaPlayer != null) {
            if (prepared) {
                mediaPlayer?.start()
            }
            return
        }
        release()
        this.url = url
        this.startPosition = startPosition
        openIfReady()
    }

    private fun openIfReady() {
        val target = url ?: return
        val s = surface ?: return
        if (mediaPlayer != null) return
        val player = MediaPlayer()
        mediaPlayer = player
        prepared = false
        player.setSurface(s)
        player.setOnPreparedListener { mp ->
            prepared = true
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            applyTransform()
            if (startPosition > 0) mp.seekTo(startPosition)
            listener?.onPrepared(mp.duration, mp.videoWidth, mp.videoHeight)
            if (playWhenReady) mp.start()
        }
        player.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> listener?.onBuffering(true)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> listener?.onBuffering(false)
            }
            false
        }
        player.setOnCompletionListener { listener?.onCompletion() }
        player.setOnTimedTextListener { _, timedText -> listener?.onSubtitleText(timedText?.text ?: "") }
        player.setOnErrorListener { _, what, extra ->
            url = null
            listener?.onError(what, extra)
            true
        }
        try {
            player.setDataSource(target)
            player.prepareAsync()
        } catch (e: Exception) {
            url = null
            listener?.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
        removeCallbacks(positionTicker)
        post(positionTicker)
    }

    fun pause() {
        playWhenReady = false
        if (prepared) mediaPlayer?.pause()
    }

    fun seekTo(position: Int) {
        if (prepared) mediaPlayer?.seekTo(position) else startPosition = position
    }

    val currentPosition: Int
        get() = if (prepared) mediaPlayer?.currentPosition ?: 0 else startPosition

    val isPlaying: Boolean
        get() = prepared && mediaPlayer?.isPlaying == true

    fun stop() {
        playWhenReady = false
        if (prepared) {
            startPosition = mediaPlayer?.currentPosition ?: startPosition
        }
        release()
    }

    fun release() {
        removeCallbacks(positionTicker)
        mediaPlayer?.setOnErrorListener(null)
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        url = null
    }

    fun setResizeRatio(ratio: Float) {
        resizeRatio = ratio
        applyTransform()
    }

    fun setOffset(x: Float, y: Float) {
        textureView.translationX = x
        textureView.translationY = y
    }

    fun setRotation(degree: Int, centerX: Float, centerY: Float) {
        textureView.pivotX = centerX
        textureView.pivotY = centerY
        textureView.rotation = degree.toFloat()
    }

    fun setScaleMode(mode: VideoConstant.VideoScaleMode) {
        scaleMode = mode
        applyTransform()
    }

    /** Fits the video into the view by the scale mode, then scales it by the resize ratio. */
    private fun applyTransform() {
        val w = width.toFloat()
        val h = height.toFloat()
        var sx = 1f
        var sy = 1f
        if (videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            val videoAspect = videoWidth.toFloat() / videoHeight
            val viewAspect = w / h
            when (scaleMode) {
                VideoConstant.VideoScaleMode.FIT -> if (videoAspect > viewAspect) sy = viewAspect / videoAspect else sx = videoAspect / viewAspect
                VideoConstant.VideoScaleMode.FIT_WITH_CROPPING -> if (videoAspect > viewAspect) sx = videoAspect / viewAspect else sy = viewAspect / videoAspect
                else -> {}
            }
        }
        textureView.scaleX = sx * resizeRatio
        textureView.scaleY = sy * resizeRatio
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyTransform()
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        openIfReady()
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        stop()
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}

/*
 * Full-screen black window that shows one MultiMediaData item. Type 1 is an image fetched through
 * Glide with a Cookie header. Type 2 is a UGCMediaPlayer with a play button, a time label and a
 * SeekBar. For video, a main-thread Runnable polls the player every 300 ms to move the bar and
 * label unless a drag is in progress. ProgressSeekListener turns drags into seeks on the same
 * 0–1000 scale and toggles the seeking flag. The back key or back icon runs exitWindow, which
 * cancels the poller, pops the window and stops the player.
 */
package com.talvovex.mediaviewer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import btype.BType2
import btype.BTypeCode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.ucweb.common.util.network.URLUtil
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.video.constant.VideoConstant.VideoScaleMode
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import kotlin.jvm.internal.Ref

class UGCMultiMediaWindow(
    context: Context,
    val absWindowManager: WindowManager2,
    val multiMediaData: MultiMediaData?
) : AbsWindow(context), UGCMediaPlayerListener{

    private lateinit var container: FrameLayout
    /**
     * Set only for type 2 data, and cleared by exitWindow; ProgressSeekListener reads it to seek.
     */
    var videoPlayer: UGCMediaPlayer? = null
    private var controlBar: FrameLayout? = null
    private var playButton: ImageView? = null
    internal var seekBar: SeekBar? = null
    /**
     * True while a finger is on the SeekBar, so the poller does not overwrite the progress the
     * user is dragging.
     */
    internal var seeking = false
    /**
     * Main-looper handler that runs the progress poller; exitWindow clears all of its callbacks.
     */
    internal val handler = Handler(Looper.getMainLooper())

    init {

        getStatusBarParam().setBackgroundColor(Color.BLACK)

        setClickable(true)
        setTransparent(true)
        setSingleTop(false)
        setEnableSwipeGesture(false)
        setEnableEdgeSlide(false)
        setEnableSwipeGesture(false)

        container = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }
        layerContainer.addView(container)
        // Type 1 is an image and type 2 a video. Any other type, or null data, leaves just the
        // black container with no back button.
        if (multiMediaData?.type == 1){// image
            val imageView = ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            var glideUrl: GlideUrl? = null
            val glideHeaderBuild = LazyHeaders.Builder()

            // Every image request built here carries the cookie returned by CloudDriveCookieModel.
            glideHeaderBuild.addHeader(
                "Cookie",
                CloudDriveCookieModel.getInstance().getCookie(0)
            )

            // The header-bearing GlideUrl is built only for a non-empty URL that passes URLUtil;
            // otherwise Glide gets the raw URL string below, which has no Cookie header.
            if (!TextUtils.isEmpty(multiMediaData?.url) && URLUtil.isValidUrl(multiMediaData?.url) == true) {
                glideUrl = GlideUrl(multiMediaData?.url, glideHeaderBuild.build())
            }

            container.addView(imageView)
            // submit() loads into a background target, so the bitmap reaches imageView only
            // through GlideImageListener.
            Glide.with(context)
                .asBitmap()
                .load(glideUrl?: multiMediaData?.url)
                .listener(GlideImageListener(
                    glideUrlRef = Ref.ObjectRef<GlideUrl?>().apply { element = glideUrl },
                    window = this,
                    imageView = imageView
                ))
                .submit()
            addBackButton()
        }else if (multiMediaData?.type == 2){
            // player
            videoPlayer = UGCMediaPlayer(context, BType2.MEDIA_VIEWER, BTypeCode.MEDIA_VIEWER, "").apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
            container.addView(videoPlayer, videoPlayer?.layoutParams)
            // Starts preparing the URL; onPrepare sets FIT scaling once the player reports that it
            // is ready.
            videoPlayer?.prepare(multiMediaData?.url,null)
            videoPlayer?.setVisibility(View.VISIBLE)
            // Registers this window so the UGCMediaPlayerListener callbacks at the end of the
            // class fire.
            videoPlayer?.listeners?.add(this)

            addBackButton()

            controlBar = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                ).apply {
                    // Lifts the controls 64dp above the bottom edge.
                    bottomMargin = DimenUtil.dpToPx(64f)
                }
                setBackgroundColor(Color.TRANSPARENT)
            }

            val controlContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            playButton = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
                    leftMargin = DimenUtil.dpToPx(20f)
                    gravity = Gravity.CENTER_VERTICAL
                }
                setImageDrawable(ResourceUtil.getDrawable("as_play_start.png"))
                setOnClickListener {
                    // playButton is assigned before any click can happen, so the cast sees the
                    // created view.
                    togglePlayback(playButton as ImageView,it)
                }
            }

            val playTimeLabel = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    rightMargin = DimenUtil.dpToPx(20f)
                }
                setTextColor(Color.WHITE)
                textSize = 14f
                text = "00:00 / 00:00"
            }

            controlContainer.addView(playButton)
            // A zero-width spacer with weight 1 takes the free space and pushes the time label to
            // the right end.
            controlContainer.addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
            controlContainer.addView(playTimeLabel)

            seekBar = SeekBar(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtil.dpToPx(18f)
                }
                // Max 1000 is the scale the poller and ProgressSeekListener both use to convert
                // between position and progress.
                max = 1000
                progressTintList = android.content.res.ColorStateList.valueOf(Color.WHITE)
                // A transparent thumb hides the drag handle while the bar stays draggable.
                thumb = ColorDrawable(Color.TRANSPARENT)
                setOnSeekBarChangeListener(ProgressSeekListener(this@UGCMultiMediaWindow))
            }

            val controlPanel = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
                addView(controlContainer)
                addView(seekBar)
            }


            handler.post(object : Runnable {
                override fun run() {
                    videoPlayer?.let { player ->
                        if (!seeking && player.duration > 0) {
                            // Position 45000 of duration 180000 gives progress 250 and the label
                            // "00:45 / 03:00"; the Long product avoids Int overflow on long media.
                            val progress = ((player.currentPosition.toLong() * 1000) / player.duration).toInt()
                            seekBar?.progress = progress
                            playTimeLabel.setText("${formatTime(player.currentPosition)} / ${formatTime(player.duration)}")
                        }
                    }
                    // Reposts itself every time, so it keeps running until exitWindow clears the
                    // handler.
                    handler.postDelayed(this, 300)
                }
            })


            controlBar?.addView(controlPanel)
            container.addView(controlBar)
        }
    }

    private fun closeOnBack(view: View){
        exitWindow()
    }

    /**
     * Pauses through the inner player only when both the wrapper and the inner player report
     * playing; otherwise it starts through the wrapper. The icon then shows the action the next
     * tap takes.
     */
    private fun togglePlayback(imageView: ImageView,view: View){
        videoPlayer?.let { player ->
            if (player.isPlaying) {
                player.player?.apply {
                    if(this.isPlaying()){
                        player.player?.pause()
                    }
                }
                imageView.setImageDrawable(ResourceUtil.getDrawable("as_play_start.png"))
            } else {
                player.start()
                imageView.setImageDrawable(ResourceUtil.getDrawable("as_play_pause.png"))
            }
        }
    }

    private fun exitWindow(){
        // Cancelling the poller first stops it from reposting after the window is gone.
        handler.removeCallbacksAndMessages(null)
        val topWin = absWindowManager.getCurrentWindow()
        // Pops only when a viewer window is on top, so an exit while another window covers it
        // leaves the stack unchanged.
        if(topWin is UGCMultiMediaWindow) absWindowManager.popWindow(true)
        videoPlayer?.let {
            // Stops the inner player only when the wrapper has a non-empty play URL.
            if(StringUtils2.isNotEmpty(it.playUrl)){
                it.player?.stop()
            }
        }
        videoPlayer = null
    }
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is handled and consumed on key-up; other events go to AbsWindow.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            exitWindow()
            return true
        }

        if(super.dispatchKeyEvent(event))return true
        return false
    }

    /**
     * 125000 ms gives 125 s, which formats as "02:05". Minutes are not folded into hours, so
     * 3700000 formats as "61:40".
     */
    private fun formatTime(ms: Int): String {
        val s = ms / 1000
        val m = s / 60
        val sec = s % 60
        return String.format("%02d:%02d", m, sec)
    }

    /**
     * Added after the media view, so the icon sits above it in the FrameLayout at the top-start
     * corner; a tap runs exitWindow.
     */
    private fun addBackButton() {
        val backIcon = ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("as_back_shadow.png"))
            layoutParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f), Gravity.START or Gravity.TOP).apply {
                marginStart = DimenUtil.dpToPx(20f)
                topMargin = DimenUtil.dpToPx(18f)
            }
            setOnClickListener {
                closeOnBack(it)
            }
        }
        container.addView(backIcon)
    }

    /**
     * Applies FIT scaling once the player reports that it is prepared.
     */
    override fun onPrepare() {
        videoPlayer?.setVideoScaleMode(VideoScaleMode.FIT)
    }

    override fun onFirstFrame() {

    }

    override fun onStart() {

    }

    override fun onPause() {

    }

    /**
     * Resets the button to the play icon when playback ends, so the next tap starts playback
     * again.
     */
    override fun onComplete() {
        playButton?.setImageDrawable(ResourceUtil.getDrawable("as_play_start.png"))
    }

    override fun onExitLittleWin() {

    }

    override fun onEnterLittleWin() {

    }

    override fun onBufferStart() {

    }

    override fun onBufferEnd() {

    }

    override fun onError(what: Int?, extra: String?) {

    }

    override fun onBuffering(percent: Int) {

    }
}

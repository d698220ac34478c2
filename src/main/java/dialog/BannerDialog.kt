/*
 * Shows a one-line notification banner as a top-aligned, undimmed dialog: a rounded card with an
 * optional bitmap, a message and an optional action button. setMessage and setAction can be called
 * before or after the views exist, because they store their values in fields that onCreate applies
 * once it builds the views. show slides the card down and starts a five-second timer. The timer
 * and an upward swipe both lead to slideOut, whose animation dismisses the dialog, and dismiss
 * cancels any pending timer.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter
import kotlin.math.abs

class BannerDialog(context: Context, private val image: Bitmap?) : Dialog(context) {
    /**
     * Created in show for the auto-dismiss timer and cleared in dismiss, so it is null before the
     * first show and after every dismiss.
     */
    private var handler: Handler? = null
    /**
     * Both views stay null until onCreate runs, so the setters use safe calls and rely on the
     * stored fields being applied later.
     */
    private var messageView: TextView? = null
    private var actionView: AppCompatTextView? = null
    private var actionListener: View.OnClickListener? = null
    private var touchStartY: Float = 0f
    private var swiping = false
    /**
     * Pending values are kept here so that calls made before onCreate still reach the views.
     */
    private var message: String = ""
    private var buttonText: String? = ""

    /**
     * A release must be this far above the touch-down point to dismiss, and a third of it marks
     * the gesture as a swipe. With 60 px, a 21 px move sets swiping, and the release must be more
     * than 60 px higher than the touch-down point.
     */
    private val swipeThreshold = PxConverter.toPixels(20).toFloat()

    init {
        setCanceledOnTouchOutside(true)
    }

    /**
     * Touch listener for the card. It returns true for down, move and up, so the later events of a
     * gesture keep coming here; every other action returns false.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Y is relative to the card, and each new gesture resets the swipe flag.
                touchStartY = event.y
                swiping = false
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaY = event.y - touchStartY
                // Once set, swiping stays true for the rest of the gesture, even if the finger
                // moves back.
                if (!swiping && abs(deltaY) > swipeThreshold / 3) {
                    swiping = true
                }
            }

            MotionEvent.ACTION_UP -> {
                val deltaY = event.y - touchStartY
                // A negative delta means upward movement, so downward or short swipes leave the
                // banner in place.
                if (swiping && deltaY < -swipeThreshold) {
                    slideOut()
                }
            }

            else -> return false
        }
        return true
    }

    /**
     * Moves the content view up by its own height over 300 ms and calls dismiss only when the
     * animation ends. Both the timer and a swipe can reach this.
     */
    private fun slideOut() {
        val anim: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f
        )
        anim.duration = 300
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // android.R.id.content holds the view passed to setContentView, so the whole banner moves.
        // If the lookup returns null, no animation starts and the dialog stays open.
        val decorView = findViewById<View>(android.R.id.content)
        decorView?.startAnimation(anim)
    }

    /**
     * Stores and applies the button text and listener. The button is hidden when the text is null
     * or empty.
     */
    fun setAction(buttonText: String?, actionListener: View.OnClickListener?) {
        this.buttonText = buttonText
        this.actionListener = actionListener
        actionView?.text = buttonText
        actionView?.setOnClickListener(actionListener)
        actionView?.visibility = if (buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Removing all callbacks with a null token stops a pending auto-dismiss from calling slideOut
     * after the dialog is gone.
     */
    override fun dismiss() {
        super.dismiss()
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    fun setMessage(message: String) {
        this.message = message
        messageView?.text = message
    }

    /**
     * This applies only to an existing view and is not stored, so it has an effect only after
     * onCreate.
     */
    fun setMessageSize(size: Float) {
        messageView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent, full-width root, so only the card drawn inside it shows in the
        // transparent window.
        val contentView = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.TRANSPARENT)
        }

        // The rounded card. Its margins inset it from the window edges, and its touch listener
        // handles the swipe.
        val container = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
                topMargin = PxConverter.toPixels(10)
                leftMargin = PxConverter.toPixels(15)
                rightMargin = PxConverter.toPixels(15)
            }
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL

            // 设置背景
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = PxConverter.toPixels(12).toFloat()
                setColor(ResourceUtil.getColor("Icon_White"))
                setStroke(PxConverter.toPixels(1), Color.argb(26, 0, 0, 0))
            }

            setPadding(
                PxConverter.toPixels(14),
                PxConverter.toPixels(14),
                PxConverter.toPixels(14),
                PxConverter.toPixels(14)
            )
            setOnTouchListener { v, event -> handleTouch(v, event) }
        }

        // 添加图标
        image?.let {
            // The icon is optional; when the bitmap is null, the message becomes the card's first
            // child.
            val imageWidth = PxConverter.toPixels(32)
            val imageHeight = PxConverter.toPixels(32)
            val imageView = AppCompatImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageBitmap(image)
                setBackgroundColor(Color.TRANSPARENT)
                setBackground(GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = PxConverter.toPixels(6).toFloat()
                    setColor(Color.argb(2, 0, 0, 0))
                })
            }
            container.addView(imageView)
        }

        // Zero width with weight 1 lets the message fill the space left by the icon and the
        // button, cut to one line with an ending ellipsis.
        messageView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1f
            ).apply {
                leftMargin = PxConverter.toPixels(10)
            }
            text = message
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER_VERTICAL
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            paint.isFakeBoldText = true
            setTextColor(ResourceUtil.getColor("Text_Black"))
            includeFontPadding = false
        }

        // Hidden until setAction, which runs at the end of onCreate, gives it non-empty text.
        actionView = AppCompatTextView(context).apply {
            setPadding(
                PxConverter.toPixels(16),
                PxConverter.toPixels(6),
                PxConverter.toPixels(16),
                PxConverter.toPixels(6)
            )
            minWidth = PxConverter.toPixels(56)
            minHeight = PxConverter.toPixels(30)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = PxConverter.toPixels(8)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = PxConverter.toPixels(8).toFloat()
                setColor(ResourceUtil.getColor("Icon_Black"))
            }
            visibility = View.GONE
            setTextColor(ResourceUtil.getColor("Icon_White"))
            setSingleLine()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            includeFontPadding = false
            gravity = Gravity.CENTER
        }

        // Children are laid out left to right as icon, message, then button.
        container.addView(messageView!!)
        container.addView(actionView)
        contentView.addView(container)
        setContentView(contentView)

        // The window is transparent, pinned to the top, full width and only as tall as the card,
        // with nothing dimmed behind it.
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.TOP)
            setDimAmount(0f)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        if (message.isNotEmpty()) {
            setMessage(message)
        }
        // Applies any button text and listener set before the views existed.
        setAction(buttonText, actionListener)
    }

    /**
     * super.show runs onCreate on the first show, so the content view exists before the animation
     * below looks it up.
     */
    override fun show() {
        super.show()
        // Starts one card height above its place and slides down over 300 ms; fillAfter holds the
        // final position.
        val anim: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        anim.duration = 300
        anim.fillAfter = true
        val decorView = findViewById<View>(android.R.id.content)
        decorView?.startAnimation(anim)

        // Each show creates a new main-looper handler. After 5000 ms it calls slideOut unless
        // dismiss has removed the callback first.
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed({
            slideOut()
        }, 5000)
    }
}

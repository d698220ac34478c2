/*
 * Keeps one process-wide controller for a small, centered loading card that shows a Lottie
 * animation and a message. show and showDialogAsync check for an Activity and post the build to
 * the main looper, where showDialog replaces any current dialog. dismiss also posts its work, so a
 * dismiss queued after a show runs after it. The dialog's dismiss listener calls onClose and drops
 * the references, but dismissDialog clears that listener first, so only dismissals made some other
 * way reach onClose.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowInsetsControllerCompat
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.ExLottieView

/**
 * This is a process-wide single instance. It holds the application context, and holds the dialog
 * (with its Activity) only until that dialog is dismissed.
 */
class LoadingDialog private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: LoadingDialog? = null

        /**
         * Double-checked locking on the volatile field. Only the first caller's application
         * context is kept, and later context arguments are ignored.
         */
        fun getInstance(context: Context): LoadingDialog {
            return instance ?: synchronized(this) {
                instance ?: LoadingDialog(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    private var dialog: Dialog? = null
    private var animationView: ExLottieView? = null
    /**
     * Truncates toward zero: at density 2.75, 72 dp gives 198 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    private fun dismissDialog() {
        // Clearing the listener first means a programmatic dismiss does not invoke onClose.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()

        // Acts on the window after dismissal, setting a transparent status bar and turning light
        // status-bar appearance back on.
        dialog?.window?.apply {
            statusBarColor = Color.TRANSPARENT
            val controller = WindowInsetsControllerCompat(this, decorView)
            controller.isAppearanceLightStatusBars = true
        }
        dialog = null
        animationView = null
    }

    /**
     * Must run on the main thread because it builds views and shows a dialog. The default sizes
     * are computed on each call from the current density.
     */
    fun showDialog(activity: Context, message: String? = null, outerWidth: Int = dpToPx(72), outerHeight: Int = dpToPx(92), onClose: (() -> Unit)? = null) {
        dialog?.dismiss()
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            val bgDrawable = GradientDrawable().apply {
                setColor(ResourceUtil.getColor("Icon_White"))
                cornerRadius = dpToPx(12).toFloat()
                setStroke(0, Color.TRANSPARENT)
            }

            // Views are built with the application context held by this singleton
            val outerWrapper = FrameLayout(this@LoadingDialog.context).apply {
                layoutParams = ViewGroup.LayoutParams(outerWidth, outerHeight)
                background = bgDrawable
            }


            val layout = LinearLayout(this@LoadingDialog.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER }
            }

            // The asset folder is chosen by night mode when the dialog is built.
            animationView = ExLottieView(
                this@LoadingDialog.context,
                false,
                if (ResourceUtil.isNightMode()) "lottie/ai_studio/pullrefresh/night/" else "lottie/ai_studio/pullrefresh/day/"
            ).apply {
                layoutParams = LinearLayout.LayoutParams(dpToPx(42), dpToPx(32)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dpToPx(10)
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
            }

            val msgView = TextView(this@LoadingDialog.context).apply {
                // This id lets updateMessage find the view later.
                id = R.id.loading_message
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dpToPx(8)
                }
                typeface = Typeface.DEFAULT_BOLD
                // A null message falls back to a fixed default text.
                text = message ?: "保存中"
                setTextColor(ResourceUtil.getColor("Icon_Black"))
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(12f))
            }

            layout.addView(animationView)
            layout.addView(msgView)


            outerWrapper.addView(layout)

            setContentView(outerWrapper)
            // The window is sized to the card, centered and undimmed, with transparent bars and
            // light status-bar appearance switched off.
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setLayout(outerWidth, outerHeight)
                setGravity(Gravity.CENTER)
                setDimAmount(0f)
                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT
                WindowInsetsControllerCompat(this, decorView).apply {
                    isAppearanceLightStatusBars = false
                }
            }
            // Taps outside the card do not close it.
            setCanceledOnTouchOutside(false)
            val closeListener = DismissCallbackListener(onClose)
            setOnDismissListener { d ->
                closeListener.onDismiss(d)
                // State is cleared only if the dismissed dialog is still the current one. A dialog
                // replaced in showDialog can fire this listener after its successor is assigned,
                // and must not clear it.
                if (dialog === d) {
                    dialog = null
                    animationView = null
                }
            }
        }
        dialog?.show()
        // Starts the animation only if it is not already running.
        animationView?.takeIf { !it.isAnimating }?.playAnimation()
    }

    fun showDialogAsync(
        activityContext: Context,
        message: String?,
        outerWidth: Int,
        outerHeight: Int,
        onClose: (() -> Unit)?
    ) {
        // Every Activity is a ContextWrapper, so this throws exactly when the context is not an
        // Activity. The check runs on the calling thread, before anything is posted.
        if (activityContext !is ContextWrapper || activityContext !is Activity) {
            throw IllegalArgumentException("You must pass a valid Activity context to show the dialog.")
        }
        Handler(Looper.getMainLooper()).post {
            showDialog(activityContext, message, outerWidth, outerHeight, onClose)
        }
    }

    fun updateMessage(message: String) {
        // Looks the view up by id on each call and does nothing when no dialog exists. It is not
        // posted, so call it on the main thread.
        val msgView = dialog?.findViewById<TextView>(R.id.loading_message)
        msgView?.text = message
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    /**
     * Posted rather than run directly, so it runs after any show posted earlier to the same
     * looper.
     */
    fun dismiss() {
        Handler(Looper.getMainLooper()).post {
            dismissDialog()
        }
    }


    /**
     * Generates Java overloads for the default arguments and always uses a 72 by 92 dp card.
     */
    @JvmOverloads
    fun show(activityContext: Context, message: String? = null, onClose: (() -> Unit)? = null) {
        showDialogAsync(activityContext, message, dpToPx(72), dpToPx(92), onClose)
    }
}

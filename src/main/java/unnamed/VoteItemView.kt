package unnamed

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.dimen2.PxConverter
import com.seltarel.data.note.VoteOption
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView

/**
 * One option row of a vote card: the option text at the start and, once the note is voted, the
 * option's share as a filled bar behind the text and a percentage at the end. The row the user
 * voted for (state 1) is drawn in the accent colour.
 */
class VoteItemView(context: Context, private val layoutType: Int) : FrameLayout(context) {

    private val progressView: View = View(context)
    private val optionText: TextView = TextView(context)
    private val percentText: TextView = TextView(context)

    private var progress: Float = 0f
    private var voteState: Int = 0
    private var voted: Boolean = false

    init {
        val radius = PxConverter.toPixels(8)
        background = ResourceUtil.getRoundRectDrawable(
            radius, radius, radius, radius, Color.parseColor("#FFFFFF")
        )

        addView(progressView, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT))

        optionText.maxLines = 1
        optionText.ellipsize = TextUtils.TruncateAt.END
        optionText.setTextColor(Color.parseColor("#231A40"))
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxConverter.toPixels(13).toFloat())
        val textParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textParams.marginStart = PxConverter.toPixels(12)
        textParams.marginEnd = PxConverter.toPixels(48)
        addView(optionText, textParams)

        percentText.maxLines = 1
        percentText.setTextColor(Color.parseColor("#625C73"))
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxConverter.toPixels(12).toFloat())
        val percentParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        percentParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        percentParams.marginEnd = PxConverter.toPixels(12)
        addView(percentText, percentParams)

        if (layoutType != 1) {
            // Wrap-content rows get their height from the padding around the text.
            setPadding(0, PxConverter.toPixels(10), 0, PxConverter.toPixels(10))
        }
        percentText.visibility = View.GONE
    }

    fun bindOption(option: VoteOption) {
        optionText.text = option.optionText
        progress = option.progress.coerceIn(0f, 1f)
        percentText.text = "" + Math.round(progress * 100) + "%"
        updateProgress()
    }

    /**
     * state 1 marks the option the user voted for, 0 any other option; voted tells whether the
     * note has been voted, which is when the shares are shown.
     */
    fun setVoteState(state: Int, voted: Boolean) {
        this.voteState = state
        this.voted = voted
        val selected = voted && state == 1
        optionText.setTextColor(Color.parseColor(if (selected) "#6B4DFF" else "#231A40"))
        percentText.setTextColor(Color.parseColor(if (selected) "#6B4DFF" else "#625C73"))
        val radius = PxConverter.toPixels(8)
        progressView.background = ResourceUtil.getRoundRectDrawable(
            radius, radius, radius, radius,
            Color.parseColor(if (selected) "#E3DDFF" else "#E6E4EC")
        )
        percentText.visibility = if (voted) View.VISIBLE else View.GONE
        updateProgress()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) {
            post { updateProgress() }
        }
    }

    private fun updateProgress() {
        val params = progressView.layoutParams
        params.width = if (voted) (width * progress).toInt() else 0
        progressView.layoutParams = params
    }
}

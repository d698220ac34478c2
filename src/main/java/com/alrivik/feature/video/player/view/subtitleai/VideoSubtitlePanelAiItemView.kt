/*
 * A single option row in the AI subtitle panel, showing a title, a tip, corner icons and an
 * optional question icon. bindItem sets the background, text colors and zvip corner from
 * aiCheckData according to isSelected. It looks up the child views on every call, so it can be
 * called repeatedly to restyle the row. A click on the row itself is not handled here; the owner
 * attaches it.
 */
package com.alrivik.feature.video.player.view.subtitleai

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData

/**
 * 视频播放器内字幕新版本的ai设置内部的子标语控件
 * @param context context
 * @param attrs viewAttr
 * @param defStyleAttr defStyleAttr
 */
class VideoSubtitlePanelAiItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = INITIAL_VALUE
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.video_subtitle_panel_ai_subtitle_item_view, this)
    }

    fun bindItem(
        title: String,
        tip: String,
        isSelected: Boolean,
        aiCheckData: VideoSubtitleAICheckData,
        showQuestion: Boolean = false,
        onQuestionClicked: (() -> Unit)? = null
    ) {
        // Every styled element takes isSelected, so one call switches the whole row between its
        // selected and unselected look.
        background = aiCheckData.getBackgroundDrawable(isSelected)
        val titleView = findViewById<TextView>(R.id.tv_subtitle_title)
        titleView.setTextColor(aiCheckData.getTitleTextColor(isSelected))
        titleView.text = title
        val tipView = findViewById<TextView>(R.id.tv_subtitle_tip)
        tipView.setTextColor(aiCheckData.getTipTextColor(isSelected))
        tipView.text = tip

        val rightCornerView = findViewById<ImageView>(R.id.iv_subtitle_ai_right_corner)
        rightCornerView.setImageDrawable(aiCheckData.userRightDrawable)

        val questionView = findViewById<ImageView>(R.id.iv_subtitle_ai_question)
        // The question drawable is set only when the icon is shown; a GONE icon keeps whatever
        // image it had before.
        if (showQuestion) {
            questionView.setImageResource(aiCheckData.getQuestionDrawable(isSelected))
            questionView.visibility = VISIBLE
        } else {
            questionView.visibility = GONE
        }
        // The listener is always attached, even when the icon is hidden or the callback is null; a
        // null callback makes the tap do nothing.
        questionView.setOnClickListener { onQuestionClicked?.invoke() }

        val zvipCornerView = findViewById<ImageView>(R.id.iv_subtitle_zvip_corner)
        zvipCornerView.setImageDrawable(aiCheckData.getZvipCornerDrawable(isSelected))
    }

    companion object {
        /**
         * The default style attribute passed to ConstraintLayout when none is given.
         */
        const val INITIAL_VALUE = 0
    }
}

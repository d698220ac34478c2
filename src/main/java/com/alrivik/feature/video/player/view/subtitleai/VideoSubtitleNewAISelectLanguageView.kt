/*
 * A second-level page in the AI subtitle settings that lists languages for the user to pick from.
 * bindData sets the title texts and installs a new LanguageAdapter on each call. The adapter
 * styles the row whose code equals currentLanguage as selected, using the colors and drawables
 * from aiCheckData. Tapping any other row passes its code to onSelect. The adapter never changes
 * its own selection, so the caller must call bindData again to show a new choice.
 */
package com.alrivik.feature.video.player.view.subtitleai

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData
import app.functions.BooleanCallback

/**
 * 视频播放器内字幕新版本的ai设置内部的切换语言的二级页面
 * @param context context
 * @param attrs viewAttr
 * @param defStyleAttr defStyleAttr
 */
class VideoSubtitleNewAISelectLanguageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val recyclerView: RecyclerView
    private val titleView: TextView
    private val subTitleView: TextView

    /**
     * The fields are non-null vals, so the layout must be inflated before any lookup; otherwise
     * findViewById finds nothing for them.
     */
    init {
        inflate(context, R.layout.video_subtitle_panel_new_ai_select_language_view, this)
        recyclerView = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)
    }

    /**
     * Each call builds a fresh adapter with the given currentLanguage, so the highlight from an
     * earlier bind never carries over.
     */
    fun bindData(
        languageList: List<String>,
        title: String,
        subTitle: String,
        aiCheckData: VideoSubtitleAICheckData,
        currentLanguage: String?,
        onSelect: BooleanCallback<String, Unit>
    ) {
        titleView.text = title
        subTitleView.text = subTitle

        recyclerView.adapter = LanguageAdapter(
            aiCheckData, languageList, currentLanguage, onSelect
        )
    }

    /**
     * Caches the three child views once per inflated row so that recycled rows skip repeated
     * findViewById calls.
     */
    private inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val languageText: TextView = view.findViewById(R.id.tv_language)
        private val rightCornerView: ImageView = view.findViewById(R.id.iv_right_corner)
        private val zvipCornerView: ImageView = view.findViewById(R.id.iv_subtitle_zvip_corner)
        fun getRightCornerView(): ImageView {
            return rightCornerView
        }

        fun getZvipCornerView(): ImageView {
            return zvipCornerView
        }

        fun getLanguageText(): TextView {
            return languageText
        }
    }

    /**
     * selectedLanguage is fixed at construction; a tap does not move the highlight.
     */
    private inner class LanguageAdapter(
        private val aiCheckData: VideoSubtitleAICheckData,
        private val languages: List<String>,
        private val selectedLanguage: String?,
        private val onSelect: BooleanCallback<String, Unit>
    ) : RecyclerView.Adapter<LanguageViewHolder>() {

        override fun getItemCount(): Int {
            return languages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val itemView = LayoutInflater.from(this@VideoSubtitleNewAISelectLanguageView.context)
                .inflate(R.layout.video_subtitle_panel_new_ai_language_item, parent, false)
            return LanguageViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            val language = languages[position]
            val nameValue = language
            // A null currentLanguage never equals a String code, so no row is highlighted; with
            // languages ["en","ja"] and "ja", only position 1 is selected.
            val isSelected = nameValue == selectedLanguage
            val aiCheckData = aiCheckData
            holder.getRightCornerView()
                .setImageDrawable(aiCheckData.userRightDrawable)
            // The row shows the looked-up display name, while the raw code is what onSelect
            // receives.
            holder.getLanguageText().text =
                VideoSubtitleAICheckData.lookupLanguageName(
                    nameValue
                )
            holder.getLanguageText().setTextColor(aiCheckData.getTitleTextColor(isSelected))
            holder.getZvipCornerView().setImageDrawable(aiCheckData.getZvipCornerDrawable(isSelected))
            holder.itemView.background = aiCheckData.getBackgroundDrawable(isSelected)
            // The listener is set again on every bind because recycled holders would otherwise
            // keep the previous row's code.
            holder.itemView.setOnClickListener { view: View? ->
                if (nameValue != selectedLanguage) {
                    onSelect.invoke(nameValue)
                }
            }
        }
    }
}

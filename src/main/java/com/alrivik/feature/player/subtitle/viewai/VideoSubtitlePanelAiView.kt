/*
 * A ConstraintLayout panel that shows the AI subtitle state of a video and lets the user act on
 * it. The init block inflates a fixed layout and caches its child views. bindAiState then picks
 * one display from the SubtitleState: not supported, converting, a submit prompt, or a language
 * option list. The list is built by buildOptions and filled in by bindSubtitleList. All branches
 * reuse the same views, so any view a branch leaves alone keeps whatever an earlier bind set on
 * it. User clicks are passed to the caller's callbacks through the click listener wrappers.
 */
package com.alrivik.feature.player.subtitle.viewai

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import com.alrivik.ui.resource.ResourceUtil
import app.subtitle.click.ExportClickListener
import app.subtitle.click.LanguageClickListener
import app.subtitle.click.SubmitClickListener
import app.subtitle.click.SubtitleSelectListener
import app.subtitle4.LanguageSelectAdapter
import app.functions.BooleanCallback

class VideoSubtitlePanelAiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleText: TextView
    private val titleLayout: LinearLayout
    private val logoView: ImageView
    private val tipsIcon: ImageView
    private val subtitleList: RecyclerView
    private val reselectLayout: View
    private val reselectIcon: ImageView
    private val reselectText: TextView

    /**
     * Stays null until bindSubtitleList runs, and is replaced by a new adapter on every list bind.
     */
    private var adapter: LanguageSelectAdapter<IxvaTecInfo>? = null
    /**
     * The lookups must come after inflate, because the ids only exist once the layout has been
     * attached to this view.
     */
    init {
        inflate(context, R.layout.cloud_video_subtitle_panel_ai_subtitle, this)
        titleText = findViewById(R.id.tv_ai_subtitle_title)
        titleLayout = findViewById(R.id.ll_ai_subtitle_title)
        logoView = findViewById(R.id.ic_subtitle_title_logo)
        tipsIcon = findViewById(R.id.ic_ai_subtitle_tips)
        subtitleList = findViewById(R.id.ai_subtitle_list)
        reselectLayout = findViewById(R.id.source_language_reselect)
        reselectIcon = findViewById(R.id.ic_source_language_reselect)
        reselectText = findViewById(R.id.tv_source_language_reselect)
    }


    /**
     * Shows the export prompt in the title row and settles on a target language. It then builds
     * the three options, preselects the one that matches the current subtitle, and shows the row
     * for picking the source language again.
     */
    private fun bindSubtitleList(subtitleState: SubtitleState,
                                 aiBilingual: Int,
                                 checkData: SubtitleAICheckData,
                                 selectLanguage: BooleanCallback<Boolean, Unit>,
                                 submitSubtitle: BooleanCallback<IxvaTecInfo, Unit>,
                                 ixvaTecExport: () -> Unit) {
        val currentSubtitleInfo = subtitleState.selectedSubtitleInfo;
        titleText.isVisible = true
        titleText.text = ResourceUtil.getString(R.string.video_subtitle_ai_export_tips)
        titleText.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        tipsIcon.isVisible = true
        tipsIcon.setImageDrawable(ResourceUtil.getDrawable("ai_subtitle_export.svg"))
        titleLayout.setOnClickListener(ExportClickListener(ixvaTecExport))

        val sourceLang = subtitleState.getAiSourceLange();
        var transLang = currentSubtitleInfo?.aiInfo?.translateLanguage

        // Fall back to a default target language when none usable is set
        if (transLang == null || transLang.isBlank() ||  sourceLang == transLang) {
            // Worked example: source "cn" with no stored translation gives "en". Source "en" with
            // translate "en" gives "cn".
            transLang = when (sourceLang) {
                "cn" -> "en"
                else -> "cn"
            }
        }
        val optionData = buildOptions(
            sourceLang, transLang
        )
        if (optionData.isNotEmpty()) {
            // The match compares against the stored translateLanguage, not the fallback transLang.
            // When the fallback was used, neither translated option can match.
            val currentOptionInfo = optionData.firstOrNull {
                sourceLang == it.source
                        && currentSubtitleInfo?.aiInfo?.translateLanguage == it.translate
                        && aiBilingual == it.bilingual
            }
            subtitleList.isVisible = true
            subtitleList.setHasFixedSize(true)
            subtitleList.isNestedScrollingEnabled = false
            adapter = LanguageSelectAdapter(
                optionData, 12f, submitSubtitle
            )
            // The preselection is made only when subtitleType converts to 4 and an option matched.
            // Otherwise the adapter keeps its own initial selection.
            if ((currentSubtitleInfo?.subtitleType?.toInt() == 4)
                && currentOptionInfo != null) {
                adapter?.selectedItem = currentOptionInfo
            }
            // selectedItem is set before the adapter is attached, so the first layout pass already
            // shows the selection.
            subtitleList.adapter = adapter
        }
        reselectLayout.isVisible = true
        reselectLayout.setOnClickListener(LanguageClickListener(selectLanguage))
        reselectIcon.setImageDrawable(ResourceUtil.getDrawable( "ai_subtitle_source_lang_reselect_go.png"))
        // Fills the tip template with the display name of the source language.
        reselectText.text = String.format(
            ResourceUtil.getString(R.string.video_subtitle_source_lang_reselect_tips),
            SubtitleAICheckData.getLanguageName(sourceLang)
        )
    }

    /**
     * The branches are checked in order: support, then an empty default language combined with the
     * transfer status, and finally the list. Each branch returns after setting its views.
     */
    fun bindAiState(subtitleState: SubtitleState,
                    selectLanguage: BooleanCallback<Boolean, Unit>,
                    submitSubtitle: BooleanCallback<IxvaTecInfo, Unit>,
                    submitIxvaTec: () -> Unit,
                    ixvaTecExport: () -> Unit) {
        val checkData = subtitleState.subtitleCheckAIData
        // Any missing check data, a supportSubtitle that is not true, no auto subtitle support, or
        // an empty or null language list counts as unsupported. Past this point checkData is known
        // to be non-null.
        if (checkData?.supportSubtitle != true
            || !checkData.supportAutoSubTitle
            || checkData.supportLanguages.orEmpty().isEmpty()) {
            titleText.isVisible = true
            titleText.setTextColor(0xFF666666.toInt())
            titleText.text = ResourceUtil.getString(R.string.video_subtitle_ai_not_support)
            reselectLayout.isVisible = false
            subtitleList.isVisible = false
            tipsIcon.isVisible = false
            // Makes the title row inert. A later setOnClickListener call on this row makes it
            // clickable again.
            titleLayout.isClickable = false
            // A userRight of exactly "free_limit" picks the free-limit icon. Any other value, null
            // included, picks the member icon. The same choice is repeated before each return.
            logoView.setImageDrawable(
                if ("free_limit" == checkData?.userRight)
                    ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_icon_free_limit)
                else ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_member_icon_svip)
            )
            return
        }
        // Only a non-null empty default language enters here. A null default language falls
        // through to the list at the end.
        if (checkData.getDefaultLang()?.isEmpty() == true) {
            // A transfer status of 1 shows the converting notice, 2 shows the list, and any other
            // value shows the submit prompt.
            if (subtitleState.aiTransferStatus == 1) {
                // 正在转化中
                titleText.isVisible = true
                titleText.text = ResourceUtil.getString(R.string.video_subtitle_ai_transfering)
                titleText.setTextColor(0xFF666666.toInt())
                titleLayout.isClickable = false
                subtitleList.isVisible = false
                tipsIcon.isVisible = true
                reselectLayout.isVisible = false
                // The submit icon is tinted grey to match the disabled title text.
                tipsIcon.setImageDrawable(
                    ResourceUtil.getColoredDrawable("ai_subtitle_submit_icon.svg", Color.parseColor("#FF666666"), 320)
                )
                logoView.setImageDrawable(
                    if ("free_limit" == checkData?.userRight) ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_icon_free_limit)
                    else ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_member_icon_svip)
                )
                return
            }
            // A finished transfer shows the options even though the default language is empty.
            if (subtitleState.aiTransferStatus == 2) {
                bindSubtitleList(
                    subtitleState, subtitleState.aiBilingual, checkData,
                    selectLanguage, submitSubtitle, ixvaTecExport
                )
                logoView.setImageDrawable(
                    if ("free_limit" == checkData?.userRight) ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_icon_free_limit)
                    else ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_member_icon_svip)
                )
                return
            }
            // 可支持，但未转换过, 展示提交转译
            titleLayout.isClickable = true
            titleText.isVisible = true
            titleText.text = ResourceUtil.getString(R.string.video_subtitle_ai_submit)
            titleText.setTextColor(ResourceUtil.getColor("default_maintext_white"))
            tipsIcon.isVisible = true
            tipsIcon.setImageDrawable(ResourceUtil.getDrawable("ai_subtitle_submit_icon.svg"))
            reselectLayout.isVisible = false
            // Tapping the title row passes control to submitIxvaTec. This also makes the row
            // clickable.
            titleLayout.setOnClickListener(SubmitClickListener(submitIxvaTec))
            logoView.setImageDrawable(
                if ("free_limit" == checkData?.userRight) ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_icon_free_limit)
                else ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_member_icon_svip)
            )
            return
        }
        // 支持AI，并且转化后语言不为空，展示列表信息
        bindSubtitleList(
            subtitleState, subtitleState.aiBilingual, checkData,
            selectLanguage, submitSubtitle, ixvaTecExport
        )
        // The logo is set after the list bind, because bindSubtitleList does not touch logoView.
        logoView.setImageDrawable(
            if ("free_limit" == checkData?.userRight) ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_icon_free_limit)
            else ResourceUtil.getDrawableRes(R.drawable.cloud_ai_subtitle_member_icon_svip)
        )
    }

    /**
     * buildOptions is independent of any view state, so it can be called without a panel instance.
     */
    companion object {
        // Source, translated and bilingual options for the given language pair
        fun buildOptions(sourceLanguage: String, translate: String): List<IxvaTecInfo> {
            // The order is fixed: source, translated, then bilingual. The adapter displays the
            // entries in this order.
            val options = mutableListOf<IxvaTecInfo>()

            // The source-only entry sets no translate language, so it matches in bindSubtitleList
            // only when the stored translateLanguage equals that field's default.
            options.add(
                IxvaTecInfo(
                    source = sourceLanguage,
                    title = SubtitleAICheckData.getLanguageName(sourceLanguage) + "字幕（源语言）",
                    type = IxvaTecType.TYPE_SOURCE,
                    bilingual = 0
                )
            )

            // The translated entry carries both languages with bilingual set to 0. It is told
            // apart from the source entry by its type.
            options.add(
                IxvaTecInfo(
                    source = sourceLanguage,
                    translate = translate,
                    title = SubtitleAICheckData.getLanguageName(translate) + "字幕（翻译）",
                    type = IxvaTecType.TYPE_TRANSLATE,
                    bilingual = 0
                )
            )

            // The bilingual entry shares its type with the translated one and differs only in
            // bilingual = 1 and a mixed-language title. For example, buildOptions("cn", "en")
            // yields source "cn" three times, translate "en" twice, and bilingual values 0, 0 and
            // 1.
            options.add(
                IxvaTecInfo(
                    source = sourceLanguage,
                    translate = translate,
                    title = SubtitleAICheckData.getLanguageMixName(sourceLanguage) + "双字（翻译）",
                    type = IxvaTecType.TYPE_TRANSLATE,
                    bilingual = 1
                )
            )

            return options
        }
    }
}

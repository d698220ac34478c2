/*
 * Routes SubtitleListener callbacks to the subtitle panel views registered through the setters,
 * each callback going to exactly one panel. Every panel is held through a WeakReference, so the
 * router does not keep a panel alive. When a panel was never registered or has been collected, its
 * callbacks are dropped without effect. Calling a setter again replaces the earlier reference.
 */
package com.alrivik.feature.player.subtitle.view.kmp

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoSubtitlePanelAiView
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoSubtitleAIExportView
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoSubtitleNewAISelectLanguageView

import listener.SubtitleListener

import java.lang.ref.WeakReference

/**
 * 字幕相关面板的统一 [SubtitleListener]：以弱引用持有各面板，将回调转发到对应的 View。
 */
class SubtitlePanelRouter : SubtitleListener {

    /**
     * Each reference stays null until its setter runs, and get() returns null after collection;
     * the ?. chains below treat both cases the same way.
     */
    private var aiPanel: WeakReference<VideoSubtitlePanelAiView>? = null
    private var externalPanel: WeakReference<VideoSubtitlePanelExternalView>? = null
    private var inlinePanel: WeakReference<VideoSubtitlePanelInlineView>? = null
    private var newPanel: WeakReference<NewVideoSubtitlePanel>? = null
    private var settingPanel: WeakReference<CloudVideoSubtitlePanelSettingView>? = null
    var newAiLanguagePanel: WeakReference<VideoSubtitleNewAISelectLanguageView>? = null
    var newAiExportPanel: WeakReference<VideoSubtitleAIExportView>? = null

    fun setAiPanel(view: VideoSubtitlePanelAiView) {
        aiPanel = WeakReference(view)
    }

    fun setExternalPanel(view: VideoSubtitlePanelExternalView) {
        externalPanel = WeakReference(view)
    }

    fun setInlinePanel(view: VideoSubtitlePanelInlineView) {
        inlinePanel = WeakReference(view)
    }

    fun setNewPanel(view: NewVideoSubtitlePanel) {
        newPanel = WeakReference(view)
    }

    fun setSettingPanel(view: CloudVideoSubtitlePanelSettingView) {
        settingPanel = WeakReference(view)
    }

    override fun updateSubtitleList(subtitleInfoList: List<SubtitleInfo>, selectedSubtitle: SubtitleInfo?) {
        externalPanel?.get()?.setSubtitleList(subtitleInfoList, selectedSubtitle)
    }

    override fun updateSubtitleSetting(settingInfo: SubtitleSettingInfo) {
        settingPanel?.get()?.applySettingInfo(settingInfo)
    }

    /**
     * The inline panel only moves its highlight here; its list is neither rebuilt nor reordered.
     */
    override fun updateNormalSubtitle(selectedSubtitle: SubtitleInfo) {
        inlinePanel?.get()?.setSelectedSubtitle(selectedSubtitle)
    }

    override fun onSubtitleStateChanged(subtitleState: SubtitleState) {
        aiPanel?.get()?.updateSubtitleState(subtitleState)
    }

    override fun onSelectPosition(selectedSubtitle: SubtitleInfo) {
        externalPanel?.get()?.scrollToSelected(selectedSubtitle)
    }

    /**
     * Both AI actions go to the new panel, which opens either the export panel or the
     * language-choice panel; with no new panel registered, nothing opens.
     */
    override fun exportSubtitle() {
        newPanel?.get()?.showAiExportPanel()
    }

    override fun createSubtitle() {
        newPanel?.get()?.showAiLanguagePanel()
    }
}

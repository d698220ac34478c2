package com.bririlin.kmp.kmp_clouddrive.video.controller

import app.cloudvideo.PlayerStats
import app.cloudvideo.create
import app.subtitle3.SubtitleSettingManager
import cloud.talroro.CloudPlayerItemStore
import cloud.talroro.CloudPlayerPageStore
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SelectSubtitleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.AddImportedSubtitleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.AiTranslateSubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetSubtitleFidReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleColorReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleDelayReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleEnabledReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleMarginReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleScaleReducer
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import listener.SubtitleListener
import video.subtitle2.SubtitleIntent

/**
 * Turns the subtitle panels' intents into store actions for the playing item and the page, and
 * reports each change. While the panels' lifecycle runs, the subtitle list, the subtitle state and
 * the subtitle setting are pushed to the listener whenever they change.
 */
class SubtitleController internal constructor(
    private val lifecycle: LifecycleAgent,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: CloudPlayerPageStore,
    private val listener: SubtitleListener
) {

    /** The page's current subtitle setting (size, colour, alpha, position, delay). */
    val subtitleSetting: SubtitleSettingInfo
        get() = pageStore.state.value.subtitleState.setting

    init {
        lifecycle.launchInScope {
            pageStore.state.map { it.subtitleState.setting }.distinctUntilChanged().collect {
                listener.updateSubtitleSetting(it)
            }
        }
        lifecycle.launchInScope {
            itemStore.state.map { it.subtitleState }.distinctUntilChanged().collect {
                listener.onSubtitleStateChanged(it)
            }
        }
        lifecycle.launchInScope {
            itemStore.state.map { it.subtitleState.subtitleInfoList to it.subtitleState.curSubtitleInfo }
                .distinctUntilChanged().collect { (list, selected) ->
                    listener.updateSubtitleList(list, selected)
                }
        }
    }

    private fun stats(): PlayerStats = create(pageStore, itemStore)

    /** The playing file's id; the per-file settings (delay, reset) are kept under it. */
    private fun currentFid(): String? = itemStore.state.value.fileModel?.fid

    fun handleIntent(intent: SubtitleIntent) {
        when (intent) {
            is SubtitleIntent.SelectNormalSubtitleIntent -> {
                itemStore.dispatch(SelectSubtitleReducer(intent.subtitleInfo))
                listener.updateNormalSubtitle(intent.subtitleInfo)
                KmpVideoUtStatHelper.reportSubtitleChoose(stats(), intent.subtitleInfo)
            }

            is SubtitleIntent.ShowSelectLanguageIntent, is SubtitleIntent.CreateIxvaTecIntent -> {
                listener.createSubtitle()
            }

            is SubtitleIntent.ShowExportViewIntent -> {
                listener.exportSubtitle()
            }

            is SubtitleIntent.SubtitleLanguageIntent -> {
                itemStore.dispatch(
                    AiTranslateSubtitleAction(
                        stats(),
                        intent.selectLanguage,
                        intent.language,
                        if (intent.selected) 1 else 0,
                        intent.displayName
                    )
                )
            }

            is SubtitleIntent.SelectIxvaTecIntent -> {
                val info = intent.subtitleInfo
                val translate = info.translate ?: return
                itemStore.dispatch(
                    AiTranslateSubtitleAction(stats(), info.source ?: "", translate, info.bilingual, info.title)
                )
            }

            is SubtitleIntent.UpdateSubtitleTextSizeIntent -> {
                pageStore.dispatch(SubtitleTextSizeReducer(intent.textSize))
                KmpVideoUtStatHelper.reportSubtitleFontSize(stats(), intent.textSize)
            }

            is SubtitleIntent.UpdateSubtitleTextColorIntent -> {
                pageStore.dispatch(SubtitleColorReducer(intent.textColor))
                KmpVideoUtStatHelper.reportSubtitleColor(stats(), intent.textColor)
            }

            is SubtitleIntent.UpdateSubtitleTextBgAlphaIntent -> {
                pageStore.dispatch(SubtitleScaleReducer(intent.textBgAlpha))
                KmpVideoUtStatHelper.reportSubtitleAlpha(stats(), intent.textBgAlpha)
            }

            is SubtitleIntent.UpdateSubtitleTextPositionIntent -> {
                pageStore.dispatch(SubtitleMarginReducer(intent.textPosition))
                KmpVideoUtStatHelper.reportSubtitlePosition(stats(), intent.textPosition)
            }

            is SubtitleIntent.UpdateSubtitleOffsetTimeIntent -> {
                val fid = currentFid() ?: return
                pageStore.dispatch(SubtitleDelayReducer(fid, intent.offsetTime))
                KmpVideoUtStatHelper.reportSubtitleDelay(stats(), subtitleSetting.delayTime)
            }

            is SubtitleIntent.ResetSubtitleSettingIntent -> {
                val fid = currentFid() ?: return
                pageStore.dispatch(SetSubtitleFidReducer(fid))
            }

            is SubtitleIntent.OnSubtitleImportIntent -> {
                itemStore.dispatch(AddImportedSubtitleReducer(intent.importData))
                // The reducer runs at once, so the imported entry is already in the list here.
                val imported = itemStore.state.value.subtitleState.panelState.normalSubtitleInfoList
                    .firstOrNull { it.fid == intent.importData.fid }
                KmpVideoUtStatHelper.reportSubtitleImport(stats(), imported, intent.importTimeCost)
            }

            is SubtitleIntent.OnSubtitleSettingPanelDismissIntent -> {
                // Leaving the setting panel ends the setting mode the panel started.
                itemStore.dispatch(SubtitleEnabledReducer(false))
            }

            else -> {
                // ShowSubtitleSettingTipsIntent and ExportIxvaTecIntent have no store action here.
            }
        }
    }

    /** Same as [handleIntent], for Java callers. */
    fun sendIntent(intent: SubtitleIntent) {
        handleIntent(intent)
    }

    /** Reports the subtitle list as seen (the external list was expanded). */
    fun reportExposure() {
        KmpVideoUtStatHelper.reportSubtitleList(stats())
    }

    /** Sets the subtitle text size in the shared setting manager and mirrors it into page state. */
    private class SubtitleTextSizeReducer(private val size: Int) : MviReducer<CloudPlayerPageState> {
        override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
            SubtitleSettingManager.instance.setTextSize(size)
            return state.copy(
                subtitleState = state.subtitleState.copy(
                    setting = state.subtitleState.setting.copy(textSize = size)
                ),
            )
        }
    }
}

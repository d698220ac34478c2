/*
 * Applies choices from the subtitle settings view to two stores: subtitle settings are dispatched
 * to panel.store, while the player store supplies the fid and receives effects such as the delay
 * option and toasts. Each handler compares the new value with panel.settingInfo before dispatching
 * and sets a matching flag when they differ. onDismiss dispatches SetSubtitleVisibleReducer(false)
 * to the player store and reports statistics only for flagged settings, using the values then held
 * in panel.settingInfo.
 */
package com.alrivik.feature.player.subtitle.view

import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.LoadSubtitleSettingReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SetSubtitleVisibleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleAlphaReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleBottomOffsetReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleColorReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleFontSizeReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.UpdateSubtitleDelayReducer
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.ui.resource.ResourceUtil

class SubtitleSettingDispatcher(
    private val store: Store<CloudPlayerItemState>,
    private val panel: NewVideoSubtitlePanel,
    private val settingView: CloudVideoSubtitlePanelSettingView
) : CloudVideoSubtitlePanelSettingView.SettingListener {

    /**
     * Once set, these flags stay true for this object's life, so choosing size 18 over a stored 16
     * and later choosing 16 again still reports the size on dismiss.
     */
    private var sizeChanged = false
    private var colorChanged = false
    private var alphaChanged = false
    private var positionChanged = false
    private var delayChanged = false

    override fun onTextSizeSelected(size: Int) {
        if (size != panel.settingInfo.textSize) {
            sizeChanged = true
        }
        panel.store.dispatch(SubtitleFontSizeReducer(size))
    }

    override fun onPositionSelected(position: Float) {
        if (position != panel.settingInfo.textPosition) {
            positionChanged = true
        }
        panel.store.dispatch(SubtitleBottomOffsetReducer(position))
    }


    /**
     * Marks the delay as changed on every call, unlike the other handlers. The option sent to the
     * player carries delayTime read from panel.store's state after the dispatch, as a string. The
     * return value is panel.settingInfo.delayTime rather than the argument, so the caller receives
     * what the store now holds.
     */
    override fun adjustDelay(delay: Long): Long {
        delayChanged = true
        panel.store.dispatch(UpdateSubtitleDelayReducer(store.state.value.fid, delay))
        store.sendEffect(
            PlayerEvent.SetApolloOption(
                "rw.instance.subtitle_time_diff_ms",
                panel.store.state.value.subtitleState.setting.delayTime.toString()
            )
        )
        return panel.settingInfo.delayTime
    }

    override fun onAlphaChanged(alpha: Float) {
        if (alpha != panel.settingInfo.textAlpha) {
            alphaChanged = true
        }
        panel.store.dispatch(SubtitleAlphaReducer(alpha))
    }

    override fun onColorSelected(textColor: String) {
        if (textColor != panel.settingInfo.textColor) {
            colorChanged = true
        }
        panel.store.dispatch(SubtitleColorReducer(textColor))
    }

    /**
     * Only shows a toast through the player store; no setting or flag changes.
     */
    override fun onTipRequested() {
        store.sendEffect(
            PlayerEvent.OnShowToast(ResourceUtil.getString(R.string.video_subtitle_sup_disable))
        )
    }

    override fun onDismiss() {
        store.dispatch(SetSubtitleVisibleReducer(false))
        if (sizeChanged) {
            KmpVideoUtStatHelper.reportSubtitleFontSize(
                create(panel.store, store),
                panel.settingInfo.textSize
            )
        }
        if (alphaChanged) {
            KmpVideoUtStatHelper.reportSubtitleAlpha(
                create(panel.store, store),
                panel.settingInfo.textAlpha
            )
        }
        if (positionChanged) {
            KmpVideoUtStatHelper.reportSubtitlePosition(
                create(panel.store, store),
                panel.settingInfo.textPosition
            )
        }
        if (delayChanged) {
            KmpVideoUtStatHelper.reportSubtitleDelay(
                create(panel.store, store),
                panel.settingInfo.delayTime
            )
        }

        if (colorChanged) {
            KmpVideoUtStatHelper.reportSubtitleColor(
                create(panel.store, store),
                panel.settingInfo.textColor
            )
        }
    }

    /**
     * Reloads the saved settings for the current fid, then passes panel.settingInfo to the
     * settings view so its controls show the reloaded values; the view update comes after the
     * dispatch so it reads the reloaded settings. The change flags are left as they are.
     */
    override fun onReset() {
        panel.store.dispatch(LoadSubtitleSettingReducer(store.state.value.fid))
        settingView.applySettingInfo(panel.settingInfo)
        KmpVideoUtStatHelper.reportSubtitleReset(
            create(panel.store, store)
        )
    }
}

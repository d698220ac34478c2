/*
 * Reapplies the title bar, bottom bar and seek bar styling whenever the member type in the page
 * state changes, only while resumed. Each resume collects again, so the styling is reapplied once
 * for the current value.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.clouddrive.member.MemberModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.player.style.ThemeProvider

internal suspend fun FullScreenManipulator.observeMemberTypeWhileResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // 会员类型变化时，按当前会员状态刷新标题栏、底栏和进度条主题
        pageStore.stateFlow().map { it.memberType }.distinctUntilChanged().collect {
            titleBarView.setSVipPlusMask(false)
            // The button reads isZVip from MemberModel, not the emitted member type.
            bottomBarView.setSVipButton(MemberModel.getInstance().isZVip)
            bottomBarView.setSVipPlusMask(false)
            bottomBarView.seekBar.setThemeData(ThemeProvider.instance.style)
        }
    }
}

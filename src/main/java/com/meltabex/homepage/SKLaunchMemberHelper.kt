/*
 * Starts a coroutine in the given scope that collects the member store's event flow and runs
 * launchTask on each retry event.
 */
package com.meltabex.homepage

import com.bririlin.scank.feature.member.MemberStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object SKLaunchMemberHelper {
    fun openMemberPage(scope: CoroutineScope, launchTask: () -> Unit) {
        scope.launch {
            MemberStore.store.eventFlow().collect(MemberPageCollector(launchTask))
        }
    }
}

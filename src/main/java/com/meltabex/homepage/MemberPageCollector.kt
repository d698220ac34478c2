package com.meltabex.homepage

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.scank.feature.member.MemberIntent
import kotlinx.coroutines.flow.FlowCollector

// Runs the launch task whenever the member store emits a retry event.
internal class MemberPageCollector(private val launchTask: () -> Unit) : FlowCollector<MviEvent> {
    /**
     * Every event other than MemberIntent.Retry is dropped, so launchTask runs once per retry
     * event and never otherwise.
     */
    override suspend fun emit(value: MviEvent) {
        if (value is MemberIntent.Retry) {
            launchTask.invoke()
        }
    }
}

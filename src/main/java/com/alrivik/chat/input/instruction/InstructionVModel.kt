package com.alrivik.chat.input.instruction

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class InstructionVModel {

    fun initEvents() {
        scope.launch {
            triggerChannel.collect(InstructionEventEmitter(this@InstructionVModel))
        }
    }

    private class InstructionEventEmitter(private val vModel: InstructionVModel) :
        FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            val nowTs = System.currentTimeMillis()
            // Triggers arriving within 500 ms of the last reported one are dropped; the timestamp
            // only moves when a trigger is reported, so a steady stream reports about twice a
            // second.
            if (nowTs - vModel.lastUpdateTime > 500L) {
                vModel.lastUpdateTime = nowTs
                vModel.reportTrigger(value)
            }
        }
    }
}

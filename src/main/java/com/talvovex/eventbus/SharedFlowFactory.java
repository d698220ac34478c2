/*
 * Function0 that builds a fresh event stream on every invoke.
 */
package com.talvovex.eventbus;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class SharedFlowFactory implements Function0{
	public SharedFlowFactory(AsEventBus.AsFlowBus flowBus) {
		this.flowBus = flowBus;
	}
	
	private final AsEventBus.AsFlowBus flowBus;
	
	@Override
	public final Object invoke() {
		// No replay and a one-slot buffer that drops the oldest value, so emitting never suspends
		// and late collectors get no past events.
		return SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
	}
	}

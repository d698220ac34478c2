/*
 * Supplies a new MutableSharedFlow with no replay and no extra buffer. Each emit suspends until
 * every current subscriber has taken it, and a value emitted with no subscriber is dropped.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class FlatResourceEventFlow implements Function0 {

   @Override
   public final Object invoke() {
      return SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
   }
}

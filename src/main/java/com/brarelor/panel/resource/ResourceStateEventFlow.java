/*
 * Supplies a new MutableSharedFlow with no replay and no extra buffer. Each emit suspends until
 * current subscribers take it, and it is dropped when no subscriber exists.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class ResourceStateEventFlow implements Function0 {

   @Override
   public final Object invoke() {
      return SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
   }
}

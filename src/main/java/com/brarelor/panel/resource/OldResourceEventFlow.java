/*
 * Supplies a new MutableSharedFlow with no replay and no buffer. Emitters suspend until
 * subscribers receive the value, and a value emitted with no subscriber is dropped.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class OldResourceEventFlow implements Function0 {

   @Override
   public final Object invoke() {
      return SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
   }
}

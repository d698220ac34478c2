package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * With no replay, subscribers see only the events emitted after they start collecting.
 */
public final class FlatResourceEventFlow implements Function0 {

   @Override
   public final Object invoke() {
      return SharedFlowKt.MutableSharedFlow$default(0, 0, null, 7, null);
   }
}

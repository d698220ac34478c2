package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * Events are delivered only to active collectors, because nothing is replayed.
 */
public final class ResourceEventFlow implements Function0 {

   @Override
   public final Object invoke() {
      return SharedFlowKt.MutableSharedFlow$default(0, 0, null, 7, null);
   }
}

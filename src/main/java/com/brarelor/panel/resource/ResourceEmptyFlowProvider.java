/*
 * Supplies a new MutableStateFlow whose initial value is null, so collectors see null first.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.StateFlowKt;

public final class ResourceEmptyFlowProvider implements Function0 {

   @Override
   public final Object invoke() {
      return StateFlowKt.MutableStateFlow(null);
   }
}

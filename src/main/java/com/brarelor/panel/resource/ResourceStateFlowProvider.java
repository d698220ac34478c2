/*
 * Supplies a new MutableStateFlow starting at ResourceLoadState.INIT, which collectors receive
 * immediately.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.StateFlowKt;

public final class ResourceStateFlowProvider implements Function0 {

   @Override
   public final Object invoke() {
      return StateFlowKt.MutableStateFlow(ResourceLoadState.INIT);
   }
}

/*
 * Supplies a new MutableStateFlow starting at ResourceLoadState.INIT, so collectors receive that
 * state at once.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.StateFlowKt;

public final class ResourceInitStateFlow implements Function0 {

   @Override
   public final Object invoke() {
      return StateFlowKt.MutableStateFlow(ResourceLoadState.INIT);
   }
}

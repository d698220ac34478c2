package com.brarelor.panel.resource;

import dispatchers.AppDispatchers;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Each call creates a new scope on the shared AppDispatchers dispatcher.
 */
public final class ResourceCoroutineScopeProvider implements Function0 {

   @Override
   public final Object invoke() {
      return CoroutineScopeKt.CoroutineScope(AppDispatchers.dispatcher);
   }
}

package com.brarelor.panel.resource;

import dispatch.DispatcherHolder;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Each call creates a new scope on the shared DispatcherHolder dispatcher.
 */
public final class ResourceCoroutineScopeProvider implements Function0 {

   @Override
   public final Object invoke() {
      return CoroutineScopeKt.CoroutineScope(DispatcherHolder.dispatcher);
   }
}

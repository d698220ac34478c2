package com.brarelor.panel.resource;

import dispatch.DispatcherHolder;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.w0_2;

/**
 * Each call creates a new scope on the shared DispatcherHolder dispatcher.
 */
public final class ResourceCoroutineScopeProvider implements Function0 {

   @Override
   public final Object invoke() {
      int c = w0_2.c;
      return CoroutineScopeKt.CoroutineScope(DispatcherHolder.dispatcher);
   }
}

package com.brarelor.panel.edit.viewmodel;

import kotlin.coroutines.a_2;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.g0_2;
import kotlinx.coroutines.internal.p_2;
import kotlinx.coroutines.w0_2;

/**
 * Builds a new scope from p_2.a plus a per-scope exception handler, so each invocation gets an
 * independent scope.
 */
public final class EditViewModelScopeProvider implements Function0 {

   @Override
   public final Object invoke() {
      int c = w0_2.c;
      a_2 context = p_2.a;
      g0_2.a_2 key = g0_2.e2;
      return CoroutineScopeKt.CoroutineScope(context.plus(new EditPanelViewModel$ScopeExceptionHandler(key)));
   }
}

/*
 * Receives a list and launches FlatResourcePanel$flowCollect$6$1 with the panel and that list in a
 * newly created MainScope. The work therefore runs as a coroutine on the main dispatcher.
 */
package com.brarelor.panel.resource;

import app.functions.BooleanCallback;

import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

public final class FlatResourceListHandler implements BooleanCallback {

   public final FlatResourcePanel panel;

   public FlatResourceListHandler(FlatResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0) {
      List list = (List) p0;
      int i = FlatResourcePanel.INIT_MARKER;
      // The two nulls with mask 3 leave launch's context and start arguments at their defaults.
      BuildersKt.launch$default(CoroutineScopeKt.MainScope(), null, null,
            new FlatResourcePanel$flowCollect$6$1(this.panel, list, null), 3, null);
      return Unit.INSTANCE;
   }
}

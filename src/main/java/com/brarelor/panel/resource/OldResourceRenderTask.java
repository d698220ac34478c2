/*
 * Launches OldResourceViewModel$applyNodeWrapper$1$render$1$1 in the view model's own scope,
 * passing the captured wrapper and visibility flag. It returns the launched Job, so its lifetime
 * follows that scope.
 */
package com.brarelor.panel.resource;

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;

public final class OldResourceRenderTask implements Function0 {

   public final OldResourceViewModel viewModel;

   public final NodeWrapper wrapper;

   public final boolean visible;

   public OldResourceRenderTask(OldResourceViewModel viewModel, NodeWrapper wrapper, boolean visible) {
      this.viewModel = viewModel;
      this.wrapper = wrapper;
      this.visible = visible;
   }

   @Override
   public final Object invoke() {
      OldResourceViewModel viewModel = this.viewModel;
      // The nulls with mask 3 keep launch's default context and start, so the coroutine uses the
      // scope's dispatcher and is scheduled immediately.
      return BuildersKt.launch$default(OldResourceViewModel.getScope(viewModel), null, null,
            new OldResourceViewModel$applyNodeWrapper$1$render$1$1(viewModel, this.wrapper, this.visible, null), 3, null);
   }
}

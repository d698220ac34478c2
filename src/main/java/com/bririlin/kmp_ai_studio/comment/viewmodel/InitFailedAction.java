/*
 * Observer callback that moves the view model's top-level loading state to FAILED and tells the
 * observer, passing a null key and the previous state. If the state is already FAILED, nothing is
 * written and no notification is sent, so repeated failures are reported once.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import kotlin.Unit;

public final class InitFailedAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;

   public InitFailedAction(CommentViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      CommentViewModel viewModel = this.viewModel;
      CommentViewModel.LoadingState oldState = ((CommentViewModel)this.viewModel).getLoadingState();
      if (oldState != CommentViewModel.LoadingState.FAILED) {
         CommentViewModel.setLoadingState(viewModel, CommentViewModel.LoadingState.FAILED);
         // The change callback is optional on the observer; when it is absent, the state is still
         // updated.
         callbacks.TernaryAction<CommentViewModel, String, CommentViewModel.LoadingState, Unit> callback = observer.getCommentLoadingStateDidChange();
         if (callback != null) {
            callback.invoke(viewModel, null, oldState);
         }
      }

      return Unit.INSTANCE;
   }
}

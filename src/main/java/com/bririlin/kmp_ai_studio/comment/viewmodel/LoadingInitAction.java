/*
 * Observer callback that sets the view model's top-level state to LOADING_INIT and notifies the
 * observer with a null key and the state it replaced. If LOADING_INIT is already current, it only
 * returns Unit, so repeated initial-load starts report a single transition.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import kotlin.Unit;

public final class LoadingInitAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;

   public LoadingInitAction(CommentViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      CommentViewModel viewModel = this.viewModel;
      CommentViewModel.LoadingState oldState = ((CommentViewModel)this.viewModel).getLoadingState();
      if (oldState != CommentViewModel.LoadingState.LOADING_INIT) {
         CommentViewModel.setLoadingState(viewModel, CommentViewModel.LoadingState.LOADING_INIT);
         callbacks.TernaryAction<CommentViewModel, String, CommentViewModel.LoadingState, Unit> callback = observer.getCommentLoadingStateDidChange();
         if (callback != null) {
            callback.invoke(viewModel, null, oldState);
         }
      }

      return Unit.INSTANCE;
   }
}

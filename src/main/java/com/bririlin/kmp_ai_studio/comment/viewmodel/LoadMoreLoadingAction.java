/*
 * Observer callback that moves the top-level loading state to LOADING_LOAD_MORE and reports the
 * previous state with a null key through the optional change callback. When the state is already
 * LOADING_LOAD_MORE, it returns without writing or notifying, so overlapping load-more starts
 * announce the change once.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import kotlin.Unit;

public final class LoadMoreLoadingAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;

   public LoadMoreLoadingAction(CommentViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      CommentViewModel viewModel = this.viewModel;
      CommentViewModel.LoadingState oldState = ((CommentViewModel)this.viewModel).getLoadingState();
      if (oldState != CommentViewModel.LoadingState.LOADING_LOAD_MORE) {
         CommentViewModel.setLoadingState(viewModel, CommentViewModel.LoadingState.LOADING_LOAD_MORE);
         callbacks.TernaryAction<CommentViewModel, String, CommentViewModel.LoadingState, Unit> callback = observer.getCommentLoadingStateDidChange();
         if (callback != null) {
            callback.invoke(viewModel, null, oldState);
         }
      }

      return Unit.INSTANCE;
   }
}

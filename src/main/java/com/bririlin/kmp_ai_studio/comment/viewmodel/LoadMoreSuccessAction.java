/*
 * Observer callback run when more top-level comments arrive. It passes the new items to the
 * observer's add-comments callback, then sets the view model's loading state to the supplied value
 * and reports the previous one with a null key. The add notification comes first, so an observer
 * reacting to the state change already has the items.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.List;

import kotlin.Unit;

public final class LoadMoreSuccessAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final List items;
   public final CommentViewModel.LoadingState loadingState;

   public LoadMoreSuccessAction(CommentViewModel viewModel, List items, CommentViewModel.LoadingState loadingState) {
      this.viewModel = viewModel;
      this.items = items;
      this.loadingState = loadingState;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      callbacks.BinaryAction<CommentViewModel, List<String>, Unit> action = observer.getCommentDidAddComments();
      if (action != null) {
         action.invoke(this.viewModel, this.items);
      }

      CommentViewModel viewModel = this.viewModel;
      CommentViewModel.LoadingState oldState = ((CommentViewModel)this.viewModel).getLoadingState();
      CommentViewModel.LoadingState stateValue = this.loadingState;
      // The state callback is skipped when the supplied state equals the current one; the add
      // callback above has still run in that case.
      if (oldState != stateValue) {

         CommentViewModel.setLoadingState(viewModel, stateValue);
         callbacks.TernaryAction<CommentViewModel, String, CommentViewModel.LoadingState, Unit> callback = observer.getCommentLoadingStateDidChange();
         if (callback != null) {
            callback.invoke(viewModel, null, oldState);
         }
      }

      return Unit.INSTANCE;
   }
}

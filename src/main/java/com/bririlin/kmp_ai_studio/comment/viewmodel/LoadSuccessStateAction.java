/*
 * Observer callback that delivers a batch of top-level items and then a loading-state change. The
 * items go to the add-comments callback if one is set. After that, the view model's state is
 * replaced by the given value and the old value is reported with a null key.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.List;

import kotlin.Unit;

public final class LoadSuccessStateAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final List items;
   public final CommentViewModel.LoadingState loadingState;

   public LoadSuccessStateAction(CommentViewModel viewModel, List items, CommentViewModel.LoadingState loadingState) {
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
      // Equal states skip both the write and the change callback, so a batch that leaves the state
      // as it was produces only the add notification. The null key tells the observer that the
      // change concerns the whole list.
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

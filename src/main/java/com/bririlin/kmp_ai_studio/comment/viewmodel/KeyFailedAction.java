/*
 * Observer callback that marks one reply thread, identified by key, as FAILED in the view model's
 * reply loading-state map. It then notifies the observer with that key and the previous state. A
 * key missing from the map counts as INERT, so its first failure both inserts the entry and fires
 * the callback. A key already FAILED is left alone, with no notification.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.LinkedHashMap;

import kotlin.Unit;

public final class KeyFailedAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final String key;

   public KeyFailedAction(CommentViewModel viewModel, String key) {
      this.viewModel = viewModel;
      this.key = key;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      CommentViewModel viewModel = this.viewModel;
      // The map is read through a cast to LinkedHashMap, so getReplyLoadingStates must return that
      // type or the cast throws.
      LinkedHashMap<String, CommentViewModel.LoadingState> replyStates = (LinkedHashMap)viewModel.getReplyLoadingStates();
      String keyValue = this.key;
      CommentViewModel.LoadingState storedState = replyStates.get(keyValue);
      CommentViewModel.LoadingState oldState = storedState != null ? storedState : CommentViewModel.LoadingState.INERT;
      if (oldState != CommentViewModel.LoadingState.FAILED) {
         viewModel.getReplyLoadingStates().put(keyValue, CommentViewModel.LoadingState.FAILED);
         callbacks.TernaryAction<CommentViewModel, String, CommentViewModel.LoadingState, Unit> callback = observer.getCommentLoadingStateDidChange();
         if (callback != null) {
            callback.invoke(viewModel, keyValue, oldState);
         }
      }

      return Unit.INSTANCE;
   }
}

/*
 * Observer callback that puts one reply thread, identified by key, into LOADING_LOAD_MORE in the
 * view model's reply loading-state map. It passes the key and previous state to the observer's
 * change callback. An absent key reads as INERT, so it always triggers the write and the
 * notification. A key already loading is skipped, which keeps a second load request from
 * announcing the same state again.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.LinkedHashMap;

import kotlin.Unit;

public final class KeyLoadingAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final String key;

   public KeyLoadingAction(CommentViewModel viewModel, String key) {
      this.viewModel = viewModel;
      this.key = key;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      CommentViewModel viewModel = this.viewModel;
      LinkedHashMap<String, CommentViewModel.LoadingState> replyStates = (LinkedHashMap)viewModel.getReplyLoadingStates();
      String keyValue = this.key;
      CommentViewModel.LoadingState storedState = replyStates.get(keyValue);
      CommentViewModel.LoadingState oldState = storedState != null ? storedState : CommentViewModel.LoadingState.INERT;
      if (oldState != CommentViewModel.LoadingState.LOADING_LOAD_MORE) {
         viewModel.getReplyLoadingStates().put(keyValue, CommentViewModel.LoadingState.LOADING_LOAD_MORE);
         callbacks.TernaryAction<CommentViewModel, String, CommentViewModel.LoadingState, Unit> callback = observer.getCommentLoadingStateDidChange();
         if (callback != null) {
            callback.invoke(viewModel, keyValue, oldState);
         }
      }

      return Unit.INSTANCE;
   }
}

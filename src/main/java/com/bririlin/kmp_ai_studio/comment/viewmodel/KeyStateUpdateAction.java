/*
 * Observer callback for new replies under one key. It first passes the item list to the observer's
 * add-comments callback. It then sets the key's entry in the reply loading-state map to the given
 * state and reports the change with the key and the old state. The add notification runs whenever
 * that callback is present, even when the state does not change, so observers see the items before
 * any state change.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;

public final class KeyStateUpdateAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final List items;
   public final String key;
   public final CommentViewModel.LoadingState state;

   public KeyStateUpdateAction(CommentViewModel viewModel, List items, String key, CommentViewModel.LoadingState state) {
      this.viewModel = viewModel;
      this.items = items;
      this.key = key;
      this.state = state;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      callbacks.BinaryAction<CommentViewModel, List<String>, Unit> action = observer.getCommentDidAddComments();
      CommentViewModel viewModel = this.viewModel;
      if (action != null) {
         action.invoke(viewModel, this.items);
      }

      LinkedHashMap<String, CommentViewModel.LoadingState> replyStates = (LinkedHashMap)viewModel.getReplyLoadingStates();
      String keyValue = this.key;
      CommentViewModel.LoadingState storedState = replyStates.get(keyValue);
      // Absent keys read as INERT. Passing INERT for a key never seen before therefore writes
      // nothing and sends no state notification. Passing FAILED for such a key inserts the entry
      // and notifies with INERT as the old state.
      CommentViewModel.LoadingState oldState = storedState != null ? storedState : CommentViewModel.LoadingState.INERT;
      CommentViewModel.LoadingState stateValue = this.state;
      if (oldState != stateValue) {
         viewModel.getReplyLoadingStates().put(keyValue, stateValue);
         callbacks.TernaryAction<CommentViewModel, String, CommentViewModel.LoadingState, Unit> callback = observer.getCommentLoadingStateDidChange();
         if (callback != null) {
            callback.invoke(viewModel, keyValue, oldState);
         }
      }

      return Unit.INSTANCE;
   }
}

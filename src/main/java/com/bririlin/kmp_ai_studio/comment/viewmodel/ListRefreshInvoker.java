/*
 * Observer callback that hands the stored item list to the observer's did-delete-comments
 * callback, if one is set, and returns Unit; it changes no loading state.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.List;

import kotlin.Unit;

public final class ListRefreshInvoker implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final List items;

   public ListRefreshInvoker(CommentViewModel viewModel, List items) {
      this.viewModel = viewModel;
      this.items = items;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      callbacks.BinaryAction<CommentViewModel, List<String>, Unit> action = observer.getCommentDidDeleteComments();
      if (action != null) {
         action.invoke(this.viewModel, this.items);
      }

      return Unit.INSTANCE;
   }
}

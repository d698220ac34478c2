/*
 * Observer callback that hands the stored item list to the observer's will-delete-comments
 * callback when one is present and returns Unit, leaving every loading state untouched.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.List;

import kotlin.Unit;

public final class ListSuccessInvoker implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final List items;

   public ListSuccessInvoker(CommentViewModel viewModel, List items) {
      this.viewModel = viewModel;
      this.items = items;
   }

   @Override
   public final Object invoke(Object it) {
      CommentObserver observer = (CommentObserver)it;
      callbacks.BinaryAction<CommentViewModel, List<String>, Unit> action = observer.getCommentWillDeleteComments();
      if (action != null) {
         action.invoke(this.viewModel, this.items);
      }

      return Unit.INSTANCE;
   }
}

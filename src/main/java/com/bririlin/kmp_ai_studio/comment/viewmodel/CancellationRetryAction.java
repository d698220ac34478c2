/*
 * Callback that receives a Throwable and acts only when it is a java.util.concurrent
 * CancellationException. In that case it hands the view model, the negated isRefresh flag, the
 * request key and the stored CommentData to CommentViewModel.updateLikeState. Any other throwable
 * is ignored, and Unit is returned either way.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel;

import java.util.concurrent.CancellationException;

import commentdata.CommentData;

import kotlin.Unit;

public final class CancellationRetryAction implements callbacks.BooleanCallback {
   public final CommentViewModel viewModel;
   public final boolean isRefresh;
   public final String requestKey;
   public final CommentData retryAction;

   public CancellationRetryAction(CommentViewModel viewModel, boolean isRefresh, String requestKey, CommentData retryAction) {
      this.viewModel = viewModel;
      this.isRefresh = isRefresh;
      this.requestKey = requestKey;
      this.retryAction = retryAction;
   }

   @Override
   public final Object invoke(Object it) {
      // The argument is cast to Throwable before the check, so a non-Throwable value throws
      // ClassCastException, while null simply fails the instanceof test.
      if (((Throwable)it) instanceof CancellationException) {
         CommentViewModel.updateLikeState(this.viewModel, !this.isRefresh, this.requestKey, this.retryAction);
      }

      return Unit.INSTANCE;
   }
}

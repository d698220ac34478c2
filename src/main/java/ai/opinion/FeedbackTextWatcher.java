/*
 * Text watcher bound to one FeedbackDialog: after each edit it calls the static
 * FeedbackDialog.refreshSubmitState with that dialog, while the before-change and during-change
 * callbacks are left empty.
 */
package ai.opinion;

import android.text.Editable;
import android.text.TextWatcher;

import com.alrivik.feature.mellazo2.feedback.FeedbackDialog;

import org.jetbrains.annotations.Nullable;

public final class FeedbackTextWatcher implements TextWatcher {
  final FeedbackDialog feedbackView;

  public FeedbackTextWatcher(FeedbackDialog feedbackDialog) {
    this.feedbackView = feedbackDialog;
  }

  @Override
  public void afterTextChanged(@Nullable Editable editable) {
    // afterTextChanged fires once the edit has been applied, so the refresh sees the new text.
    FeedbackDialog.refreshSubmitState(feedbackView);
  }

  @Override
  public void beforeTextChanged(@Nullable CharSequence charSequence, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(@Nullable CharSequence charSequence, int start, int before, int count) {
  }
}

/*
 * Click listener that dismisses the FeedbackDialog given at construction whenever a view it is
 * registered on is clicked.
 */
package ai.opinion;

import android.view.View;

import com.alrivik.feature.mellazo2.feedback.FeedbackDialog;

public final class FeedbackDismissListener implements View.OnClickListener {
    public final FeedbackDialog feedbackDialog;

    public FeedbackDismissListener(FeedbackDialog feedbackDialog) {
        this.feedbackDialog = feedbackDialog;
    }

    @Override
    public final void onClick(View view) {
        feedbackDialog.dismiss();
    }
}

/*
 * Holds one integer, fixed at construction as reasonId, in the form of FeedbackDialog's
 * length-limit callback type.
 */
package ai.opinion;

import com.alrivik.feature.mellazo2.feedback.FeedbackDialog;

public final class FeedbackReasonHolder implements FeedbackDialog.MaxLengthFilter.LengthLimitCallback {
    public final int reasonId;

    public FeedbackReasonHolder(int i) {
        this.reasonId = i;
    }
}

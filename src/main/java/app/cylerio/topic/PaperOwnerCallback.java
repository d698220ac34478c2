/*
 * Forwards the received value, cast to Boolean, to the owning controller's static onLoadingDone; a
 * non-Boolean value fails the cast.
 */
package app.cylerio.topic;

import android.webkit.ValueCallback;

public final class PaperOwnerCallback implements ValueCallback {
    public final PaperTopicController owner;

    public PaperOwnerCallback(PaperTopicController owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        PaperTopicController.onLoadingDone(this.owner, result);
    }
}

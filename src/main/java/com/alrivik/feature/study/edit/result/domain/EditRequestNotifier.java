/*
 * Consumer applied by EditEventDispatcher to a listener entry. It holds one edit request and its
 * callback result, both captured at construction, and passes them to that entry listener's
 * onUpdateRequested. The same instance is applied to every entry.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import function.Consumer2;

public final class EditRequestNotifier implements Consumer2 {
    public final EditRequest request;
    public final EditRequestCallback.CallbackResult result;

    public EditRequestNotifier(EditRequest editRequest, EditRequestCallback.CallbackResult callbackResult) {
        this.request = editRequest;
        this.result = callbackResult;
    }

    @Override
    public final void accept(Object obj) {
        ((EditEventDispatcher.ListenerEntry) obj).listener.onUpdateRequested(this.request, this.result);
    }
}

/*
 * Merges a successful global-tokens response into the current edit data held by the handler's view
 * model. It marks the data as fully loaded and replaces its element list with the one converted
 * from the response.
 */
package com.alrivik.feature.study.imageocr;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.imageocr.viewmodel.GetGlobalTokensResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;

public final class GlobalTokensObserver implements Observer {
    public final DefaultActionHandler handler;

    public GlobalTokensObserver(DefaultActionHandler defaultActionHandler) {
        this.handler = defaultActionHandler;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        GetGlobalTokensResponseData data = (GetGlobalTokensResponseData) obj;
        DefaultActionHandler handler = this.handler;
        // A null or failed response, or a missing current value, leaves the edit data untouched.
        if (data != null && data.isSuccess()) {
            OCREditData value = handler.viewModel.getEditData().getValue();
            if (value != null) {
                value.setDataState(OCREditData.DataState.FULL);
                value.setGlobalTokens(data);
                value.setElementList(data.transToElementList());
                // The same mutated object is republished; postValue delivers on the main thread,
                // so this may run from any thread.
                handler.viewModel.getEditData().postValue(value);
            }
        }
    }
}

/*
 * On a successful local-token reply, switches the current edit data to PART state with the reply's
 * elements and posts the same object again, so edit-data observers run once more. Null or failed
 * replies, or missing edit data, are ignored.
 */
package com.alrivik.feature.study.imageocr;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.imageocr.viewmodel.GetLocalTokensResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;

public final class LocalTokensObserver implements Observer {

    public final DefaultActionHandler handler;

    public LocalTokensObserver(DefaultActionHandler defaultActionHandler) {
        this.handler = defaultActionHandler;
    }

    @Override
    public final void onChanged(Object o) {
        GetLocalTokensResponseData localData = (GetLocalTokensResponseData) o;
        if (localData == null || !localData.isSuccess()) {
            return;
        }
        OCREditData oCREditData = handler.viewModel.getEditData().getValue();
        if (oCREditData == null) {
            return;
        }
        // The existing edit data instance is changed in place, so anyone holding it sees the PART
        // elements even before the post is delivered.
        oCREditData.setDataState(OCREditData.DataState.PART);
        oCREditData.setElementList(localData.transToElementList());
        handler.viewModel.getEditData()
                .postValue(oCREditData);
    }
}

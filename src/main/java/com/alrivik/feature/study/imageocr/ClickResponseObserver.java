/*
 * Handles each click-response event: it drops failed or stale replies, turns a matching reply into
 * FRAME-state edit data, and then hands the reply to DefaultActionHandler.handleClickResult for
 * token follow-ups. The shared state is the handler's lastClickPos, which the handler writes on
 * every tap, press or rect update before the request goes out.
 */
package com.alrivik.feature.study.imageocr;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.imageocr.ImageOCRCacheManager;
import com.alrivik.feature.study.imageocr.viewmodel.ClickResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;
import com.ucweb.common.util.thread.ThreadManager;

public final class ClickResponseObserver implements Observer {

    public final DefaultActionHandler handler;

    public ClickResponseObserver(DefaultActionHandler defaultActionHandler) {
        this.handler = defaultActionHandler;
    }

    @Override
    public final void onChanged(Object o) {
        ClickResponseData localClickResponseData = (ClickResponseData) o;
        int[] clickPos = this.handler.lastClickPos;
        try {
            // A null or failed reply, or an enabled value that is exactly Boolean.FALSE, clears
            // the edit data and the loading popup. A null enabled value does not count as
            // disabled, so processing continues.
            if (localClickResponseData == null ||
                    !localClickResponseData.isSuccess() ||
                    this.handler.viewModel.getEnabled().getValue() == Boolean.FALSE) {
                this.handler.viewModel.getEditData().postValue(null);
                this.handler.clearClickLoading();
                return;
            }
            // A reply for an older click is ignored without clearing the loading popup, because a
            // newer request is still pending. For example, if lastClickPos is (120, 80) and the
            // reply carries (100, 80), the method returns here.
            if (clickPos[0] != localClickResponseData.getClickPos()[0] ||
                    clickPos[1] != localClickResponseData.getClickPos()[1]) {
                return;
            }
            // The session id is cached per image URL so that later click and token requests for
            // the same image can send it in their headers.
            ImageOCRCacheManager.getInstance().putSessionId(
                    localClickResponseData.getImageUrl(),
                    localClickResponseData.getSessionId()
            );
            OCREditData oCREditData = new OCREditData(localClickResponseData.getImageUrl());
            oCREditData.setSessionId(localClickResponseData.getSessionId());
            oCREditData.setActionId(localClickResponseData.getActionId());
            // The data id is the reply object's hashCode as a decimal string.
            oCREditData.setDataId(String.valueOf(localClickResponseData.hashCode()));
            oCREditData.setClickPos(localClickResponseData.getClickPos());
            oCREditData.setDataState(OCREditData.DataState.FRAME);
            oCREditData.setPageWidth(localClickResponseData.getPageWidth());
            oCREditData.setPageHeight(localClickResponseData.getPageHeight());
            oCREditData.setElementList(localClickResponseData.transToElementList());
            oCREditData.setMenuList(localClickResponseData.transToMenuList());
            // The selection rect is cleared before the new edit data is posted.
            this.handler.viewModel.getSelectionRect().postValue(null);
            this.handler.viewModel.getEditData().postValue(oCREditData);
            this.handler.clearClickLoading();
            // Token follow-ups run on the main thread after 20 ms, once the posted edit data has
            // been dispatched.
            ThreadManager.postToMainDelayed(() ->
                    DefaultActionHandler.handleClickResult(
                            handler,
                            localClickResponseData),
                    20L
            );
        } catch (Exception ignore) {
        }
    }
}

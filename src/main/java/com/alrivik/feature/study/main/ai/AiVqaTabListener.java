/*
 * Relays image-task callbacks into an AiVqaTabManager's session and chat delegate through the
 * manager's static accessors. Selected or changed items are appended to the session's pages and
 * passed on to the delegate. A list update shows the results, submits the accumulated pages,
 * cancels the take-picture process and then clears the session, in that order.
 */
package com.alrivik.feature.study.main.ai;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.task.main.TaskCallback;

import java.util.List;

class AiVqaTabListener implements TaskCallback {
    final AiVqaTabManager manager;

    AiVqaTabListener(AiVqaTabManager aiVqaTabManager) {
        this.manager = aiVqaTabManager;
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onItemSelected(CaptureItem captureItem) {
        AiVqaTabManager.getSession(this.manager).addPage(captureItem);
        AiVqaTabManager.getChatDelegate(this.manager).onPhotoTaken(captureItem);
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onItemsChanged(List<CaptureItem> list) {
        // A null or empty list adds no pages, but removePhotos below is still called with that
        // same list, null included.
        if (list != null && list.size() > 0) {
            for (CaptureItem captureItem : list) {
                AiVqaTabManager.getSession(this.manager).addPage(captureItem);
            }
        }
        AiVqaTabManager.getChatDelegate(this.manager).removePhotos(list);
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onReset() {
        AiVqaTabManager.getChatDelegate(this.manager).endSession();
    }

    @Override // com.alrivik.feature.study.edit.task.main.TaskCallback
    public void onListUpdate(List<CaptureItem> list, String str) {
        AiVqaTabManager.getChatDelegate(this.manager).showResults(list, str);
        // Submits before clearAll, because clearing first would leave an empty page list to
        // submit.
        AiVqaTabManager.submitPages(this.manager, AiVqaTabManager.getSession(this.manager).getPageList(), str);
        AiVqaTabManager.getTakePicProcess(this.manager).cancelTake();
        // Runs last so the next capture starts with an empty session.
        AiVqaTabManager.getSession(this.manager).clearAll();
    }
}

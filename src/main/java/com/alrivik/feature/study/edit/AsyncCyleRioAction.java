/*
 * Recovers a saved paper-editing session off the calling thread and loads its pages into the
 * shared result store. checkReady hands the work to ThreadManager.execute. checkPagesAsync then
 * runs checkPaperPages with the session data stored by setPendingCallback. On every path it posts
 * the boolean outcome back to the caller's callback through ThreadManager.post. setPendingCallback
 * has to run before checkReady for the recovery to see any session data.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import solronor.RecoverDataHolder;

import java.util.ArrayList;
import java.util.List;

public class AsyncCyleRioAction extends BaseCyleRioResultHandler {
    /**
     * Session data that checkPagesAsync reads; it stays null until setPendingCallback is called.
     */
    private RecoverDataHolder.RecoverSessionData pendingCallback;

    public AsyncCyleRioAction(CyleRioContext context) {
        super(context);
        // Registers this handler as the result store's listener for the life of the object.
        resultStore.setListener(this);
    }

    /**
     * Always ready; the actual page check result arrives later through checkReady's callback.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Returns true at once while the page check runs in the background. The callback later
     * receives true only if at least one recovered page was added.
     */
    @Override
    public boolean checkReady(@NonNull final ValueCallback<Boolean> callback) {
        ThreadManager.execute(() -> checkPagesAsync(this, callback));
        return true;
    }

    public void setPendingCallback(RecoverDataHolder.RecoverSessionData sessionData) {
        pendingCallback = sessionData;
    }

    /**
     * Asks the recovery manager to rebuild the session from the context config, the given session
     * data and the store's page state. Each recovered item becomes a page model, and all of them
     * are added in one AddPagesRequest. Returns false and adds nothing when the result or its item
     * list is null or the list is empty.
     */
    public boolean checkPaperPages(RecoverDataHolder.RecoverSessionData pendingCallback) {
        boolean isSuccess;
        final PaperRecoveryManager manager = PaperRecoveryManager.SingletonHolder.getInstance();
        CyleRioContext editContext = context;
        ItemListResult results = manager.recoverSession(editContext.getContextConfig(), pendingCallback, resultStore.getPageStateHolder());
        isSuccess = results != null && results.getItems() != null;
        if (isSuccess) {
            List<EditItemWrapper> items = results.getItems();
            if ((isSuccess = !items.isEmpty())) {
                ArrayList<PaperPageModel> pagesList = new ArrayList<>();
                for (EditItemWrapper item : items) {
                    PaperPageModel.PageModelWrapper wrapper = item.getItem();
                    applyTabInfo(wrapper);
                    // A page with no page info, or a freeform page whose crop rect is missing,
                    // gets a default crop: CropRect(null, 1) in free-crop mode, otherwise the full
                    // frame.
                    if (wrapper.getPageInfo() == null ||
                            (wrapper.getPageInfo().isFreeformType() && wrapper.getPageInfo().getRect() == null)) {
                        wrapper.setPageStatus(editContext.isFreeCrop() ?
                                new CropRect(null, 1) : CropRect.createFullFrame());
                    }
                    pagesList.add(addResult(wrapper));
                }
                // All pages go in one request, so the store receives a single update for the whole
                // session.
                AddPagesRequest.Builder builder = new AddPagesRequest.Builder();
                builder.setPages(pagesList);
                AddPagesRequest request = builder.build();
                resultStore.applyUpdate(request);
            }
        }
        return isSuccess;
    }

    public static void checkPagesAsync(AsyncCyleRioAction asyncCyleRioAction, ValueCallback valueCallback) {
        boolean checkPages = false;
        // Any exception is logged and leaves checkPages false, so the callback still fires and
        // reports failure.
        try {
            checkPages = asyncCyleRioAction.checkPaperPages(asyncCyleRioAction.pendingCallback);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            // Posting in finally means the callback gets a value on every path, including after an
            // exception.
            ThreadManager.post(2, new BooleanCallbackTask(valueCallback, checkPages));
        }
    }
}

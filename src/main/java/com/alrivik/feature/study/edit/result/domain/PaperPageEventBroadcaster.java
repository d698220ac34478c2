/*
 * Fans each CyleRioView callback out to a list of view listeners. Each callback wraps its
 * arguments in a notifier and applies that notifier to each listener in turn on the calling
 * thread. It also keeps the last page config and manager passed to onPageUpdated, so a listener
 * added later is brought up to date at once. A DefaultPaperEditView is placed first in the list at
 * construction.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import defaultview.DefaultPaperEditView;
import com.alrivik.feature.study.edit.result.CyleRioView;
import com.alrivik.feature.study.edit.result.domain.model.PaperPageManager;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import function.Consumer2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 内部分发器：协调 UI 观察者和 StateModel
 */
public class PaperPageEventBroadcaster implements CyleRioView {
    private final List<CyleRioView> listeners;
    private boolean initialized;
    private EditSessionConfig currentPage;
    private PaperPageManager stateModel;

    public PaperPageEventBroadcaster() {
        // A copy-on-write list lets listeners be added while a notification loop runs; that loop
        // keeps iterating the snapshot it started with.
        this.listeners = new CopyOnWriteArrayList<>();
        this.listeners.add(new DefaultPaperEditView());
    }

    private void notifyListeners(Consumer2<CyleRioView> operation) {
        for (CyleRioView listener : listeners) {
            operation.accept(listener);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        notifyListeners(new FlagDispatchConsumer(isLoading));
    }

    @Override
    public void onPageRemoved(EditSessionConfig page) {
        notifyListeners(new PageFinishNotifier(page));
    }

    @Override
    public void onUpdate(EditRequest action) {
        notifyListeners(new UpdateNotifier(action));
    }

    @Override
    public void onExport(long id) {
        notifyListeners(new LongValueNotifier(id));
    }

    public void addListener(CyleRioView listener) {
        if (listener == null) {
            return;
        }
        this.listeners.add(listener);
        // Replays the last onPageUpdated state to the new listener; before the first onPageUpdated
        // nothing is replayed. The listener is added first, so it also receives every later event.
        if (initialized) {
            listener.onPageUpdated(currentPage, stateModel);
        }
    }

    /**
     * Returns the first listener, in registration order, that is an instance of uiClass, or null
     * when none matches; the default view takes part in the search.
     */
    public <T extends CyleRioView> T findListener(Class<T> uiClass) {
        for (CyleRioView listener : listeners) {
            if (uiClass.isInstance(listener)) {
                return (T)listener;
            }
        }
        return null;
    }

    @Override
    public void onPagesDeleted(@Nullable PagesManageListener.PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList) {
        notifyListeners(new PagesRemoveNotifier(manageEvent, paperPageList));
    }

    @Override
    public void onPagesInserted(@Nullable PagesManageListener.PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList) {
        notifyListeners(new PagesAddNotifier(manageEvent, paperPageList));
    }

    @Override
    public void onPagesReordered(@Nullable PagesManageListener.PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList) {
        notifyListeners(new PagesListNotifier(manageEvent, paperPageList));
    }

    @Override
    public void onPageReplaced(@Nullable PagesManageListener.PagesManageEvent manageEvent, @NonNull PaperPage oldPage, @NonNull PaperPage newPage) {
        notifyListeners(new PagesSwapNotifier(manageEvent, oldPage, newPage));
    }

    @Override
    public void onRelease() {
        notifyListeners((PagesSessionListener::onRelease));
    }

    @Override
    public void onPageUpdated(EditSessionConfig page, PaperPageManager stateModel) {
        // The state is stored before notifying, so a listener added during this notification
        // misses the loop's snapshot but still has the new page replayed by addListener.
        this.initialized = true;
        this.currentPage = page;
        this.stateModel = stateModel;
        notifyListeners(new ResultUpdateConsumer(page, stateModel));
    }
}

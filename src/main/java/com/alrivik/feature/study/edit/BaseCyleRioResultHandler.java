/*
 * Collects the edited paper page results for one tab and owns the paper session behind them. The
 * constructor builds the session from the context's parameters and hands it back to the context,
 * so the context and this handler share one store. Pages are appended through addResult, which
 * numbers them by their position in the list. Reset releases the session and empties the list.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PaperSession;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;

import paper.task2.PaperReadyCheck;

public abstract class BaseCyleRioResultHandler implements PaperReadyCheck {

    @NonNull
    protected final String tabName;
    @NonNull
    protected final CyleRioContext context;
    @NonNull
    protected final PaperSession resultStore;
    @NonNull
    protected final List<PaperPageModel> results = new ArrayList<>();

    public BaseCyleRioResultHandler(@NonNull CyleRioContext context) {
        tabName = context.getTabId();
        this.context = context;
        resultStore = new PaperSession(context.getContextParams());
        context.setPaperData(resultStore);
    }

    @CallSuper
    public synchronized void reset() {
        resultStore.releaseAll();
        results.clear();
    }

    /**
     * The index is the list size before the add, so the first page gets 0 and the third gets 2;
     * after reset, numbering starts again at 0.
     */
    protected synchronized PaperPageModel addResult(PaperPageModel.PageModelWrapper pageModel) {
        pageModel.setPageIndex(results.size());
        PaperPageModel result = pageModel.getPageModel();
        results.add(result);
        return result;
    }

    @NonNull
    public CyleRioContext getContext() {
        return context;
    }

    public PaperSession getResultStore() {
        return resultStore;
    }

    @NonNull
    public synchronized List<PaperPageModel> getResults() {
        return results;
    }

    /**
     * A null wrapper is ignored; otherwise the page is tagged under "tab" with the tab id read
     * from the context when this handler was built.
     */
    protected synchronized void applyTabInfo(PaperPageModel.PageModelWrapper pageModel) {
        if (pageModel == null) {
            return;
        }
        Logger2.assertCondition(TextUtils.isEmpty(pageModel.getPageKey()));
        pageModel.putExtra("tab", tabName);
    }
}

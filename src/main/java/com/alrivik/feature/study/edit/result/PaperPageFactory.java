/*
 * Builds PaperPage objects that share one session config, task scheduler, page manipulator and
 * listener list held by this factory. A listener added with addListener before createPage is in
 * the list that page receives, and the same list object is passed to every page.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.paper.edit.PaperTaskScheduler;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import paper.edit.request.RequestObserver;

import java.util.ArrayList;
import java.util.List;

public class PaperPageFactory {

    @NonNull
    private final PagesManageManipulator manipulator;
    @NonNull
    private final EditSessionConfig domainModel;
    @NonNull
    private final PaperTaskScheduler pageProvider;
    @NonNull
    private final List<RequestObserver> pageListeners = new ArrayList<>();

    /**
     * The cropManipulator argument is stored as manipulator and handed unchanged to each page.
     */
    public PaperPageFactory(
            @NonNull EditSessionConfig domainModel,
            @NonNull PaperTaskScheduler pageProvider,
            @NonNull PagesManageManipulator cropManipulator) {
        this.domainModel = domainModel;
        this.pageProvider = pageProvider;
        this.manipulator = cropManipulator;
    }

    public void addListener(RequestObserver pageListener) {
        pageListeners.add(pageListener);
    }

    public PaperPage createPage(PaperPageModelInternal model) {
        return new PaperPage(domainModel, model, pageProvider, manipulator, pageListeners);
    }


}

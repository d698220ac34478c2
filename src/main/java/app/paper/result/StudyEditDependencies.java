/*
 * Holds the study-edit collaborators, created once in the constructor. A RequestCache serves as
 * the remover result repository and an ImageCache as the action executor. Each getter returns the
 * same instance every time.
 */
package app.paper.result;

import androidx.annotation.NonNull;

import resultcache.ImageCache;
import resultcache.RequestCache;
import app.remover.RemoverResultRepository;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;

public class StudyEditDependencies implements PageStateHolder {

    @NonNull
    public RemoverResultRepository getFinisher() {
        return finisher;
    }

    @NonNull
    public ActionExecutor getActionHandler() {
        return actionHandler;
    }

    private final RemoverResultRepository finisher;
    private final ActionExecutor actionHandler;

    public StudyEditDependencies() {
        finisher = new RequestCache();
        actionHandler = new ImageCache();
    }
}

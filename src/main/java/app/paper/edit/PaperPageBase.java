package app.paper.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback8.RequestRegistry;

import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext;

/**
 * Base page contract: index, optional markup and a non-null result model.
 */
public interface PaperPageBase extends CaptureProcessContext {
    int getPageIndex();

    @Nullable
    RequestRegistry getMarkup();

    @NonNull
    PageStateHolder getResultModel();

    /** True once the page's model has been released (the process nodes then stop early). */
    boolean isReleased();
}

package app.scan.booksplit;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;

import app.capture.CaptureItem;

/**
 * Builds the page(s) of one book capture: one page, or a left/right pair for a double-page split.
 */
public interface SplitResultFactory {

    @NonNull
    PaperPageModel.PageModelWrapper createResult(@NonNull CaptureItem item, @NonNull PageStateHolder resultModel);

    @NonNull
    Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> createResultPair(@NonNull CaptureItem item, @NonNull PageStateHolder resultModel);
}

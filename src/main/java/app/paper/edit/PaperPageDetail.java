package app.paper.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.Releasable;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.data.PaperPageData;

import pagecontent.PageContent;

import java.util.List;

/**
 * Read-side view of a page: data, content, tags and typed results.
 */
public interface PaperPageDetail extends PaperPageBase {
    PaperPageData getInfo();

    @NonNull
    PageContent getContent();

    @NonNull
    PaperPageTag getTag();

    /**
     * Unlike getContent, this may fail and throws the failure to the caller.
     */
    PageContent loadContent() throws Exception;

    List<String> getTagNames();

    <T extends Releasable> T findResult(Class<T> cls);

    /** Same as {@link #getResultModel()}: the page's dependencies (finisher, action handler). */
    @NonNull
    default PageStateHolder getDependencies() {
        return getResultModel();
    }
}

package app.paper.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.Releasable;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.data.PaperPageData;

import pagecontent.PageContent;

import paper.edit.page.PageEditState;

import java.util.List;

/**
 * Read-side view of a page: data, content, tags and typed results.
 */
public interface PaperPageDetail extends PaperPageBase {
    PaperPageData getInfo();

    /** The id of the page's model (PaperPage answers the model id). */
    String getPageId();

    /**
     * The page's current node task: its settings and stage marks, created when the page's task
     * is loaded.
     */
    PageEditState getNodeTask();

    /** Whether the page's image may be sent to the server (its node task's request switch). */
    default boolean isUploadAllowed() {
        return getNodeTask().isRequestEnabled();
    }

    /**
     * Creates the page's node task anew (the previous one is replaced) and returns it.
     */
    PageEditState loadNodeTask() throws Exception;

    @NonNull
    PageContent getContent();

    @NonNull
    PaperPageTag getTag();

    /**
     * Unlike getContent, this may fail and throws the failure to the caller.
     */
    PageContent loadContent() throws Exception;

    List<String> getTagNames();

    /** Same as {@link #putParam(String, String)}: puts one page parameter. */
    default void putExtra(@NonNull String key, @NonNull String value) {
        putParam(key, value);
    }

    <T extends Releasable> T findResult(Class<T> cls);

    /** Same as {@link #getResultModel()}: the page's dependencies (finisher, action handler). */
    @NonNull
    default PageStateHolder getDependencies() {
        return getResultModel();
    }
}

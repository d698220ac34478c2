/*
 * Exposes a PaperPageModelInternal as an IndexedParamHolder by forwarding name, id, index and
 * parameters to the model. It also stores and looks up the page's remover results in the model's
 * remover repository.
 */
package app.paper.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.walle.IndexedParamHolder;

import java.util.Map;

public class PaperPageAdapter implements IndexedParamHolder {
    private final PaperPageModelInternal model;

    public PaperPageAdapter(PaperPageModelInternal paperPageModelInternal) {
        this.model = paperPageModelInternal;
    }

    /**
     * Stores the url as a new result under the current session key; reads through getState use the
     * same key.
     */
    public void dispatch(String resultImageUrl) {
        PaperPageModelInternal paperPageModelInternal = this.model;
        RemoverCacheKey cacheKey = paperPageModelInternal.getRemoverSession().getCacheKey();
        paperPageModelInternal.getRemoverRepository().createResult(cacheKey, resultImageUrl, null);
    }

    @Override
    public String getName() {
        return this.model.getPaperName();
    }

    public RemoverResultRepository.RemoverResult getState() {
        PaperPageModelInternal paperPageModelInternal = this.model;
        // The key is read from the session on every call, so the lookup follows whatever cache key
        // the session reports at that moment.
        return paperPageModelInternal.getRemoverRepository().findResult(paperPageModelInternal.getRemoverSession().getCacheKey());
    }

    @Override
    @NonNull
    public String getId() {
        return this.model.getId();
    }

    @Override
    public int getIndex() {
        return this.model.getPageIndex();
    }

    @Override
    public void setParams(@NonNull Map<String, String> map) {
        // Parameters go straight to the model; the adapter keeps nothing of its own.
        this.model.setParams(map);
    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {
        this.model.putParam(key, value);
    }

    @Override
    public boolean isReady() {
        // Reports not ready in every case, without consulting the model.
        return false;
    }
}

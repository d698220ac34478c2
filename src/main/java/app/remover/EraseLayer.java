/*
 * Remover layer with content key "erase" that holds the page state holder and the action key.
 * GeneralRemoverResultBuilder later uses these two values to run the detection action and build
 * the removal request.
 */
package app.remover;

import androidx.annotation.NonNull;

import app.paper.result.ActionExecutor;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;

public class EraseLayer extends RemoverLayer {
    private final PageStateHolder model;
    private final ActionExecutor.ActionKey2 source;

    public EraseLayer(@NonNull PageStateHolder model, @NonNull ActionExecutor.ActionKey2 source) {
        super("erase");
        this.model = model;
        this.source = source;
    }

    @Override
    public Object getValue() {
        // Returns a new layer that shares the same model and source references.
        return new EraseLayer(model, source);
    }

    @Override
    public String getContentKey() {
        // Uses the action key's name as the content key, and falls back to an empty string when no
        // source is set.
        return source != null ? source.getName() : "";
    }

    public ActionExecutor.ActionKey2 getSource() {
        return source;
    }

    public PageStateHolder getModel() {
        return model;
    }
}

/*
 * Implements PaperPageStateHolder, and through it PaperPageBase, by forwarding every query and
 * setter to one PaperPageModelInternal; getMarkup is the only method that answers on its own. The
 * delegate holds no state beyond the model reference.
 */
package app.paper.edit;

import androidx.annotation.NonNull;

import app.callback8.RequestRegistry;
import app.remover.RemoverResultRepository;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import java.util.Map;

public class PaperPageDelegate implements PaperPageStateHolder {
    @NonNull
    private final PaperPageModelInternal model;

    public PaperPageDelegate(@NonNull PaperPageModelInternal paperPageModelInternal) {
        this.model = paperPageModelInternal;
    }

    @Override
    @NonNull
    public RemoverResultRepository.RemoverResult getState() {
        // The method is annotated non-null, but the value is passed through from the model's
        // getState without a check.
        return this.model.getState();
    }

    @Override
    public String getName() {
        return this.model.getPaperName();
    }

    @Override
    public CAPTURE_MODE getCaptureMode() {
        return this.model.getCaptureMode();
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
    public void setParams(@NonNull Map<String, String> params) {
        this.model.setParams(params);
    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {
        this.model.putParam(key, value);
    }

    @Override
    public boolean isReady() {
        return this.model.isReady();
    }

    @Override
    public RequestRegistry getMarkup() {
        // No markup registry is ever supplied, so callers of getMarkup must handle null.
        return null;
    }

    @Override
    public int getPageIndex() {
        // Both index getters read the same model value, so they always agree.
        return this.model.getPageIndex();
    }

    @Override
    @NonNull
    public PageStateHolder getResultModel() {
        // The result model is the model's page state holder.
        return this.model.getPageStateHolder();
    }

    @Override
    public boolean isReleased() {
        return this.model.isReleased();
    }

    @Override
    public void setLabel(String label) {
        this.model.setPageLabel(label);
    }
}

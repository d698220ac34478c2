/*
 * Adapts a PaperPageModel to IndexedParamHolder by forwarding the id, index and param calls to the
 * wrapped model; getName returns the model's paper id.
 */
package app.edit.adapter;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;

import app.walle.IndexedParamHolder;

import java.util.Map;

public class EditItemAdapter implements IndexedParamHolder {

    private PaperPageModel editItem;

    public EditItemAdapter (@NonNull PaperPageModel pageModel) {
        editItem = pageModel;
    }

    @Override
    public String getName() {
        return editItem.getPaperId();
    }

    @NonNull
    @Override
    public String getId() {
        return editItem.getId();
    }

    @Override
    public int getIndex() {
        return editItem.getPageIndex();
    }

    @Override
    public void setParams(@NonNull Map<String, String> params) {
        editItem.setParams(params);
    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {
        editItem.putParam(key, value);
    }

    /**
     * Always returns false, whatever the state of the model.
     */
    @Override
    public boolean isReady() {
        return false;
    }
}

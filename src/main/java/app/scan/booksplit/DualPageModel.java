package app.scan.booksplit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import java.util.Map;

import app.remover.RemoverResultRepository;
import app.walle.IndexedParamHolder;

/**
 * The two pages of a merge (PaperSession.mergePages) handed through the task chain as one input.
 * Id, index and name are the first page's; params go to both pages.
 */
public class DualPageModel implements IndexedParamHolder {

    @NonNull
    private final PaperPageModelInternal first;

    @NonNull
    private final PaperPageModelInternal second;

    public DualPageModel(@NonNull PaperPageModelInternal first, @NonNull PaperPageModelInternal second) {
        this.first = first;
        this.second = second;
    }

    @NonNull
    @Override
    public String getId() {
        return first.getId();
    }

    @Override
    public int getIndex() {
        return first.getPageIndex();
    }

    @Override
    public String getName() {
        return first.getPaperName();
    }

    /** Ready once the main results of both pages hold an image. */
    @Override
    public boolean isReady() {
        RemoverResultRepository.RemoverResult firstMain = first.getMainPage();
        RemoverResultRepository.RemoverResult secondMain = second.getMainPage();
        return firstMain != null && firstMain.hasResultImage() && secondMain != null && secondMain.hasResultImage();
    }

    @Override
    public void setParams(@NonNull Map<String, String> params) {
        first.setParams(params);
        second.setParams(params);
    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {
        first.putParam(key, value);
        second.putParam(key, value);
    }
}

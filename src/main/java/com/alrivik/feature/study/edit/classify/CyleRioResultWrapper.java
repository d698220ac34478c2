package com.alrivik.feature.study.edit.classify;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperClassifyWrapper;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import java.util.Map;

import app.paper.edit.PaperPageDelegate;
import app.remover.RemoverResultRepository;

import classification.HomePageView;
import classification.TextEditor;

/**
 * Adapts a PaperPageModel to HomePageView, passing reads and params straight to the page model; as a
 * PaperPageDelegate it also gives the page's origin state to the classify chain's cache check.
 */
public class CyleRioResultWrapper extends PaperPageDelegate implements HomePageView {
    /**
     * Text given to this editor is stored as the page's file name, not as page content.
     */
    class ResultTextEditor implements TextEditor {
        private final PaperClassifyWrapper textHelper;

        public ResultTextEditor() {
            textHelper = new PaperClassifyWrapper(resultItem);
        }

        @Override
        public void setText(String text) {
            textHelper.setFileName(text);
        }
    }

    private final PaperPageModel resultItem;
    private final ResultTextEditor callbacks;

    public CyleRioResultWrapper(PaperPageModel resultItem) {
        super((PaperPageModelInternal) resultItem);
        this.resultItem = resultItem;
        callbacks = new ResultTextEditor();
    }

    @Override
    public TextEditor getTextEditor() {
        return callbacks;
    }

    @Override
    public RemoverResultRepository.RemoverResult getMainPage() {
        return resultItem.getMainPage();
    }

    @Override
    public String getPaperId() {
        return resultItem.getPaperId();
    }

    @Override
    public RemoverResultRepository.RemoverResult getBackPage() {
        return resultItem.getBackPage();
    }

    @Override
    public @NonNull String getId() {
        return resultItem.getId();
    }

    @Override
    public int getIndex() {
        return resultItem.getPageIndex();
    }

    /** The page's name (PaperPage and PaperPageDelegate give the paper name the same way). */
    @Override
    public String getName() {
        return resultItem.getPaperName();
    }

    /**
     * IndexedParamHolder's isReady is the released flag: process nodes stop on it ("source has
     * released"). True once the wrapped page model has been released.
     */
    @Override
    public boolean isReady() {
        return resultItem instanceof PaperPageModelInternal && ((PaperPageModelInternal) resultItem).isReleased();
    }

    @Override
    public void setParams(@NonNull Map<String, String> params) {
        resultItem.setParams(params);
    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {
        resultItem.putParam(key, value);
    }

    /**
     * Pages wrapped here are never selectable.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

}

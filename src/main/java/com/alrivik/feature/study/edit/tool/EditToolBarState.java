package com.alrivik.feature.study.edit.tool;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;

/**
 * State of the edit toolbar shared by the view model, the window manager and the topic
 * controller: the visibility of the level-2 panel, its overlay, the hint and the flag, the page the
 * toolbar acts on, and per-item state LiveData registered by item action.
 */
public class EditToolBarState {

    private final CyleRioContext editContext;

    private final MutableLiveData<Boolean> panelVisible = new MutableLiveData<>(Boolean.TRUE);

    private final MutableLiveData<Boolean> overlayVisible = new MutableLiveData<>(Boolean.FALSE);

    private final MutableLiveData<Boolean> panelShown = new MutableLiveData<>(Boolean.FALSE);

    private final MutableLiveData<Boolean> hintVisible = new MutableLiveData<>(Boolean.FALSE);

    private final MutableLiveData<Boolean> flagVisible = new MutableLiveData<>(Boolean.FALSE);

    /**
     * Keyed by item action; the registering owner keeps the same LiveData instance for its whole
     * lifetime, so it is stored as given.
     */
    private final SparseArray<MutableLiveData<Boolean>> itemStates = new SparseArray<>();

    private PagePreviewViewModelBase<PaperPageModel> currentPage;

    public EditToolBarState(@NonNull CyleRioContext editContext) {
        this.editContext = editContext;
    }

    public void putItemState(@EditToolBar.ITEM_ACTION int action, MutableLiveData<Boolean> state) {
        itemStates.put(action, state);
    }

    public void setCurrentPage(PagePreviewViewModelBase<PaperPageModel> page) {
        this.currentPage = page;
    }

    public MutableLiveData<Boolean> getPanelVisible() {
        return panelVisible;
    }

    public MutableLiveData<Boolean> getOverlayVisible() {
        return overlayVisible;
    }

    public MutableLiveData<Boolean> getPanelShown() {
        return panelShown;
    }

    public MutableLiveData<Boolean> getHintVisible() {
        return hintVisible;
    }

    public MutableLiveData<Boolean> getFlagVisible() {
        return flagVisible;
    }
}

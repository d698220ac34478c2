/*
 * Decides whether the banner reported by the current page preview is shown, and publishes it with
 * a visibility flag on resultLiveData, or publishes null when there is nothing to show.
 * setCurrentItem moves a banner observer and the mediator's editing source from the old page model
 * to the new one. Each banner value then runs through updateState, which asks BannerDisplayPolicy
 * only when a page's banner type changes. typeMap keeps the last accepted type per page id, and
 * types marked through markTypeEnabled make later banners of that type publish as hidden.
 */
package com.alrivik.feature.study.edit.banner;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.util11.SwitchableLiveData;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.classify.BannerDisplayPolicy;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;

import java.util.HashMap;

public class BannerController {

    private CyleRioContext editContext;
    private BannerDisplayPolicy classifier;
    private final SwitchableLiveData<Boolean> mediator = new SwitchableLiveData<>();
    private final MutableLiveData<Pair<BannerUIData, Boolean>> resultLiveData = new MutableLiveData<>();
    /**
     * Last accepted banner type per page id; set to null after a banner is rejected or cleared, so
     * the next banner for that page goes to the policy again.
     */
    private final HashMap<String, BannerUIData.TYPE> typeMap = new HashMap<>();
    private PagePreviewViewModelBase<PaperPageModel> current;

    public BannerController(CyleRioContext editContext) {
        this.editContext = editContext;
        MutableLiveData<HashMap<String, BannerUIData.TYPE>> typeLiveData = new MutableLiveData<>(
            new HashMap<>());
        classifier = new BannerDisplayPolicy(editContext);
    }

    private final Observer<BannerUIData> observer = this::updateState;

    /**
     * Example: page p1 has no entry and gets a banner of type X, which differs from null, so
     * shouldShow is asked. If it allows, X is stored; with the page neither loading nor selected
     * and X unmarked, (data, true) is published. After markTypeEnabled marks X, the next X banner
     * skips the policy and publishes (data, false).
     */
    private void updateState(BannerUIData data) {
        if (!(current instanceof PagePreviewViewModel)) {
            resultLiveData.setValue(null);
            return;
        }
        PagePreviewViewModel<PaperPageModel> pageViewModel = (PagePreviewViewModel<PaperPageModel>) current;
        String id = pageViewModel.getPageModel().getId();
        // the policy is only consulted when the banner type for this page changes
        boolean pass = (data != null && typeMap.get(id) != data.getType())
            ? classifier.shouldShow(id, data.getType()) : true;
        // Null data, an UNKNOWN type and a policy refusal all clear the page's entry and publish
        // null.
        if (pass && data != null && data.getType() != BannerUIData.TYPE.UNKNOWN) {
            typeMap.put(id, data.getType());
            boolean hide = false;
            // A loading or selected page still publishes its banner, only flagged as not visible.
            if (pageViewModel.getLoadingLiveData().getValue() == Boolean.TRUE
                || pageViewModel.getSelectedLiveData().getValue() == Boolean.TRUE) {
                hide = true;
            } else {
                PagePreviewViewModel<PaperPageModel> current = (PagePreviewViewModel<PaperPageModel>) this.current;
                hide |= typeEnabled.get(data.getType()) == Boolean.TRUE
                    | current.getLoadingLiveData().getValue() == Boolean.TRUE;
                hide = hide || (data.isPersistent()
                    && current.getSelectedLiveData().getValue() == Boolean.TRUE);
            }
            resultLiveData.setValue(new Pair<>(data, !hide));
        } else {
            typeMap.put(id, null);
            resultLiveData.setValue(null);
        }
    }

    public MutableLiveData<Pair<BannerUIData, Boolean>> getResultLiveData() {
        return resultLiveData;
    }

    public SwitchableLiveData<Boolean> getMediator() {
        return mediator;
    }

    public void markTypeEnabled(BannerUIData data) {
        typeEnabled.put(data.getType(), true);
    }

    public void onBannerClosed(String id, BannerUIData.TYPE type) {
        classifier.markDismissed(id, type);
    }

    public void saveTypeIfPresent(String id, BannerUIData.TYPE type) {
        if (type != null)
            classifier.recordShown(id, type);
    }

    /**
     * Types marked by markTypeEnabled; a true entry makes updateState flag banners of that type as
     * hidden.
     */
    private final HashMap<BannerUIData.TYPE, Boolean> typeEnabled = new HashMap<>();

    public void setCurrentItem(PagePreviewViewModelBase<PaperPageModel> current) {
        // Setting the same model again returns early, so the observer is never registered twice.
        if (this.current == current)
            return;
        if (this.current instanceof PagePreviewViewModel) {
            PagePreviewViewModel<PaperPageModel> model = (PagePreviewViewModel<PaperPageModel>) this.current;
            model.getBannerLiveData().removeObserver(observer);
            mediator.removeSource(model.getEditingLiveData());
        }
        this.current = current;
        if (current instanceof PagePreviewViewModel) {
            PagePreviewViewModel<PaperPageModel> model = (PagePreviewViewModel<PaperPageModel>) this.current;
            // LiveData hands its latest value to a newly added observer once the owner is active,
            // so updateState runs for the new page without waiting for a change.
            model.getBannerLiveData().observe(editContext.getLifecycleOwner(), observer);
            mediator.setSource(model.getEditingLiveData());
        } else {
            // Non-preview items have no banner, so any banner left from the previous page is
            // cleared.
            resultLiveData.setValue(null);
        }
    }
}

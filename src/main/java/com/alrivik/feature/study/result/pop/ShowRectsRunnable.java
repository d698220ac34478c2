/*
 * Runnable that sets up a whole-page background view when one is in use. Then, for a small result
 * set, it refreshes the result window's config if the first result carries an empty questions
 * list. Missing results lead to no call at all.
 */
package com.alrivik.feature.study.result.pop;

import app.jsbridge2.MelriLioApiHandler.LoadUrlOptions;

import com.alrivik.feature.study.result.imagebg.WholePageBgView;

import org.json.JSONArray;
import org.json.JSONObject;

class ShowRectsRunnable implements Runnable {
    final CameraResultPresenter presenter;

    ShowRectsRunnable(CameraResultPresenter cameraResultPresenter) {
        this.presenter = cameraResultPresenter;
    }

    @Override
    public void run() {
        if (CameraResultPresenter.getBgView(this.presenter) instanceof WholePageBgView) {
            WholePageBgView wholePageBgView = (WholePageBgView) CameraResultPresenter.getBgView(this.presenter);
            // Rotation is set before the image is loaded, and the page indicator starts at index
            // 0.
            wholePageBgView.setRotate(CameraResultPresenter.getRotate(this.presenter));
            wholePageBgView.loadImage(CameraResultPresenter.getBgImage(this.presenter), CameraResultPresenter.getBgImageInfo(this.presenter));
            wholePageBgView.setPageIndicator(0, CameraResultPresenter.getPageCount(this.presenter));
        }
        // Zero pages passes on its own; one page needs a non-null array of at most one entry, so
        // two pages or a two-entry array skip the refresh.
        if ((CameraResultPresenter.getPageCount(this.presenter) == 1 && CameraResultPresenter.getResultArray(this.presenter) != null && CameraResultPresenter.getResultArray(this.presenter).length() <= 1) || CameraResultPresenter.getPageCount(this.presenter) == 0) {
            JSONArray resultArray = CameraResultPresenter.getResultArray(this.presenter);
            // Each step is null-guarded, so a null array, an empty array or a missing sub_result
            // simply ends the run.
            JSONObject firstResult = resultArray != null ? resultArray.optJSONObject(0) : null;
            JSONObject optJSONObject = firstResult != null ? firstResult.optJSONObject("sub_result") : null;
            if (optJSONObject != null) {
                JSONArray optJSONArray2 = optJSONObject.optJSONArray("questions");
                // A length below 1 means an empty array; an absent questions key does nothing.
                if (optJSONArray2 != null && optJSONArray2.length() < 1) {
                    LoadUrlOptions loadUrlOptions = new LoadUrlOptions();
                    loadUrlOptions.withAnimation = true;
                    loadUrlOptions.topMode = 2;
                    loadUrlOptions.top = 0;
                    loadUrlOptions.state = 2;
                    CameraResultPresenter.getResultWindow(this.presenter).refreshMelriLioConfig(loadUrlOptions);
                }
            }
        }
    }
}

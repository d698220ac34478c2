/*
 * Runnable that refreshes the presenter's page background and then decides what to do with a
 * response for small results. It first sets up a whole-page background view if that is the view in
 * use. Then, for zero pages or for one page with at most one result entry, it either forwards the
 * response to handleResponse or, when the first result's questions list is empty, switches the pop
 * window state.
 */
package com.alrivik.feature.study.result.pop;

import app.jsbridge2.MelriLioApiHandler.LoadUrlOptions;

import com.alrivik.feature.study.result.imagebg.WholePageBgView;

import org.json.JSONArray;
import org.json.JSONObject;

class CameraResultWindowPresenter$10 implements Runnable {
    final JSONObject response;
    final CameraResultPresenter2 presenter;

    CameraResultWindowPresenter$10(CameraResultPresenter2 resultPresenter2, JSONObject jSONObject) {
        this.presenter = resultPresenter2;
        this.response = jSONObject;
    }

    @Override
    public void run() {
        // Other view types skip this setup, but the result check below still runs.
        if (CameraResultPresenter2.getBgView(this.presenter) instanceof WholePageBgView) {
            WholePageBgView wholePageBgView = (WholePageBgView) CameraResultPresenter2.getBgView(this.presenter);
            // Rotation is applied before the image is loaded, and the indicator starts at page 0
            // of the page count.
            wholePageBgView.setRotate(CameraResultPresenter2.getRotate(this.presenter));
            wholePageBgView.loadImage(CameraResultPresenter2.getBgImage(this.presenter), CameraResultPresenter2.getBgImageInfo(this.presenter));
            wholePageBgView.setPageIndicator(0, CameraResultPresenter2.getPageCount(this.presenter));
        }
        // Only a single page with at most one result entry is handled here
        if ((CameraResultPresenter2.getPageCount(this.presenter) == 0 || (CameraResultPresenter2.getPageCount(this.presenter) == 1 && CameraResultPresenter2.getResultArray(this.presenter) != null && CameraResultPresenter2.getResultArray(this.presenter).length() <= 1)) ? true : false) {
            JSONObject optJSONObject;
            // This branch is reachable only when the page count is 0, because a count of 1
            // requires a non-null array.
            if (CameraResultPresenter2.getResultArray(this.presenter) == null) {
                CameraResultPresenter2.handleResponse(this.presenter, this.response);
            } else if (CameraResultPresenter2.getResultArray(this.presenter).optJSONObject(0) == null) {
                CameraResultPresenter2.handleResponse(this.presenter, this.response);
            } else {
                optJSONObject = CameraResultPresenter2.getResultArray(this.presenter).optJSONObject(0).optJSONObject("sub_result");
                if (optJSONObject != null) {
                    JSONArray optJSONArray = optJSONObject.optJSONArray("questions");
                    // Only a present but empty questions array, e.g. [], changes the state; a
                    // missing one does nothing.
                    if (optJSONArray != null && optJSONArray.length() < 1) {
                        LoadUrlOptions loadUrlOptions = new LoadUrlOptions();
                        loadUrlOptions.withAnimation = true;
                        loadUrlOptions.topMode = 2;
                        loadUrlOptions.top = 0;
                        loadUrlOptions.state = 2;
                        CameraResultPresenter2.getPopWindow(this.presenter).changeState(loadUrlOptions);
                    }
                }
            }
        }
    }
}

/*
 * Shared holder for the result presenter; readers fetch popPage anew on each access.
 */
package com.alrivik.feature.study.result.imagebg;

import com.alrivik.feature.study.result.pop.CameraResultPresenter2;

public class ResultPopHolder {
    public ResultPopHolder(CameraResultPresenter2 popPage) {
        this.popPage = popPage;
    }

    public CameraResultPresenter2 popPage;
}

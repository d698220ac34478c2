/*
 * Declares view callbacks for the signature text and a loading state.
 */
package com.alrivik.feature.personal.mianpage;

import presenter.BasePresenter;

public interface PersonalInfoView extends BasePresenter {
    void setSignature(String signature);

    void setLoading(boolean loading);
}

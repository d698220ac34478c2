package com.alrivik.feature.searchpage.copytip;

import presenter.BasePresenter;

/**
 * Callbacks from the tip view. Both receive the text that is shown, label included.
 */
interface CopyTipActions extends BasePresenter {
    /**
     * do text click
     */
    void onTextClicked(CharSequence text);

    /**
     * do action click
     */
    void onActionClicked(CharSequence text);
}

package com.alrivik.feature.searchpage.copytip;

import presenter.PresenterAware;

/**
 * A view that keeps a can-show flag and shows content text, and is linked to its presenter through
 * PresenterAware.
 */
public interface CopyTipDisplay extends PresenterAware {
    /**
     * check is can be shown
     *
     * @return true -> can be shown
     */
    boolean isCanShow();

    /**
     * set can be shown
     */
    void setIsCanShow(boolean isCanShow);

    /**
     * set content
     */
    void setText(String content);
}

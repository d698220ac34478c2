package com.veltatix.editor.caption.presenter;

import com.veltatix.editor.common.mvp.Presenter;

import mvp.MvpView;

/**
 * Presenter of the caption style tab. The tab sends its changes through the caption panel's
 * CaptionBasePresenter, so this one adds nothing.
 */
public class CaptionStylePresenter extends Presenter<MvpView> {
}

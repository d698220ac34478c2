package base;

import mvp.MvpView;

/** View side of an editor presenter that reports back through plain callbacks. */
public interface BaseCallback extends MvpView {
}

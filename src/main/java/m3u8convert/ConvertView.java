package m3u8convert;

import presenter.BasePresenter;

/**
 * The m3u8-to-mp4 manager page as its presenter sees it.
 */
public interface ConvertView {
    void setPresenter(BasePresenter presenter);

    void setHeaderLayoutEnable(boolean enable);
}

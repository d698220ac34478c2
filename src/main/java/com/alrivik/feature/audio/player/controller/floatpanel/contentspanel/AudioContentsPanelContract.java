/*
 * Pairs the contents panel view with its presenter: the view exposes its ListView, and the
 * presenter receives the play list together with the index to highlight.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.contentspanel;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.widget.ListView;

import com.alrivik.feature.audio.engine.AudioPlayBean;

import java.util.List;

public class AudioContentsPanelContract {
    public interface View extends PresenterAware {
        @Override
        void setPresenter(BasePresenter presenter);

        ListView getListView();
    }

    public interface Presenter extends BasePresenter {
        void setData(List<AudioPlayBean> audioPlayBeans, int selectIndex);
    }
}

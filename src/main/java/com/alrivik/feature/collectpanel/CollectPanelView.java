/*
 * Panel view contract: presenter reads edited title, URL, navigation choice; sets folder label.
 */
package com.alrivik.feature.collectpanel;

import presenter.PresenterAware;

import android.view.View;

public interface CollectPanelView extends PresenterAware {
    String getTitle();

    String getUrl();

    boolean isAddToNavigation();

    void setLocation(String location);

    View getContent();
}

package com.alrivik.feature.navigation.model;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Starts the icon download of a widget being added; the download task emits the info, with its
 * success flag, when it ends.
 */
final class IconDownloadSubscribe implements ObservableOnSubscribe<AddNavigationInfo> {
    private final NavigationIconManager manager;
    private final AddNavigationInfo info;
    private final String pageUrl;
    private final String iconUrl;
    private final String iconName;

    IconDownloadSubscribe(NavigationIconManager manager, AddNavigationInfo info, String pageUrl, String iconUrl, String iconName) {
        this.manager = manager;
        this.info = info;
        this.pageUrl = pageUrl;
        this.iconUrl = iconUrl;
        this.iconName = iconName;
    }

    @Override
    public void subscribe(ObservableEmitter<AddNavigationInfo> emitter) {
        manager.new IconDownloadTask(info, emitter, pageUrl, iconUrl, iconName).execute();
    }
}

package com.alrivik.feature.navigation.model;

import com.alrivik.feature.navigation.view.WidgetInfo;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/**
 * Used when the icon download of a widget being added takes too long: the add goes on without
 * the icon, reported as not successful.
 */
final class IconTimeoutSource implements ObservableSource<AddNavigationInfo> {
    private final NavigationIconManager manager;
    private final WidgetInfo widgetInfo;
    private final String iconUrl;
    private final AddNavigationInfo info;

    IconTimeoutSource(NavigationIconManager manager, WidgetInfo widgetInfo, String iconUrl, AddNavigationInfo info) {
        this.manager = manager;
        this.widgetInfo = widgetInfo;
        this.iconUrl = iconUrl;
        this.info = info;
    }

    @Override
    public void subscribe(Observer<? super AddNavigationInfo> observer) {
        observer.onSubscribe(Disposables.empty());
        info.success = false;
        observer.onNext(info);
        observer.onComplete();
    }
}

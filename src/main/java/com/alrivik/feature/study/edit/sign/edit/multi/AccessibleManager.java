package com.alrivik.feature.study.edit.sign.edit.multi;

import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Maps each page of a multi-sign list to the source that renders it (MultiSignPageSource), so
 * RxSignHandler can concatMap the pages in order.
 */
final class AccessibleManager implements Function<MultiSignEditItem, ObservableSource<SignPageData>> {
    final MultiSignHandler.RxSignHandler handler;
    final MultiSignNameContext context;

    AccessibleManager(MultiSignHandler.RxSignHandler handler, MultiSignNameContext context) {
        this.handler = handler;
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<SignPageData> apply(MultiSignEditItem page) {
        return (ObservableSource<SignPageData>) new MultiSignPageSource(handler, page, context);
    }
}

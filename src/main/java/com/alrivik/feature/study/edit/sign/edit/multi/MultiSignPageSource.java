/*
 * Rx source for a single page. subscribe builds a SignPageData from the page item. If the page has
 * signatures, it loads the page bitmap through the context's ImageCache and lets
 * SignBitmapCallback draw the signs and emit the result. Otherwise it emits the page data at once.
 * Both paths end with one onNext followed by onComplete, which concatMap needs before it moves on
 * to the next page.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import com.alrivik.feature.study.edit.base.ImageCache;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;

import java.util.List;

import app.context2.Logger2;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import app.remover.SignObject;

public final class MultiSignPageSource implements ObservableSource {
    public final MultiSignHandler.RxSignHandler handler;
    public final MultiSignEditItem page;
    public final MultiSignNameContext context;

    public MultiSignPageSource(MultiSignHandler.RxSignHandler handler, MultiSignEditItem page, MultiSignNameContext context)
    {
        this.handler = handler;
        this.page = page;
        this.context = context;
    }

    @Override
    public final void subscribe(Observer observer)
    {
        MultiSignHandler.RxSignHandler rxhandler = handler;
        MultiSignEditItem item = page;
        // A new SignPageData built from the item's page data is what gets emitted and renamed, and
        // the item's own page data object is not modified here.
        SignPageData pageData = new SignPageData((SignPageData) item.getPageData());
        List<SignObject> symbols = (List<SignObject>) item.getSignsLiveData().getValue();
        MultiSignNameContext context = this.context;
        // The loader must be an ImageCache because the callback also saves and recycles bitmaps
        // through it.
        Logger2.assertTrue(context.getImageLoader() instanceof ImageCache);
        ImageCache imagecache = (ImageCache) context.getImageLoader();
        // Pages without signatures are passed through unchanged.
        if (symbols != null && symbols.size() > 0) {
            imagecache.loadBitmapAsync(item.getPageData(), new SignBitmapCallback(rxhandler, observer, pageData, symbols, imagecache, item));
        } else {
            observer.onNext(pageData);
            observer.onComplete();
        }
    }
}

/*
 * Completes one page of the Rx render. onLoaded draws the loaded page onto a new ARGB_8888 bitmap
 * of the same size and paints the signs over it with the handler's shared SignRenderer. It then
 * saves that bitmap through the ImageCache and stores the returned name on the page data. Every
 * path ends by emitting the page data once and completing, including a null or recycled bitmap and
 * an exception during drawing or saving, so one bad page does not stop the remaining pages.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alrivik.feature.study.edit.base.ImageCache;
import com.alrivik.feature.study.edit.base.ImageLoader;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;

import java.util.List;

import app.context2.Logger2;
import io.reactivex.Observer;

class SignBitmapCallback extends ImageLoader.LoadCallback {

    final Observer subscriber;

    final SignPageData result;

    final List signs;

    final ImageCache layer;

    final MultiSignEditItem page;

    final MultiSignHandler.RxSignHandler outer;

    SignBitmapCallback(MultiSignHandler.RxSignHandler outer, Observer subscriber, SignPageData result, List signs, ImageCache layer, MultiSignEditItem page) {
        super();
        this.outer = outer;
        this.subscriber = subscriber;
        this.result = result;
        this.signs = signs;
        this.layer = layer;
        this.page = page;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        MultiSignEditItem localPage = this.page;
        ImageCache localLayer = this.layer;
        SignPageData localResult = this.result;
        Observer localSubscriber = this.subscriber;
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and the page
        // passes through with its existing name.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Draws the signatures onto a copy of the page and stores the copy.
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Example: a 1240 x 1754 page gives a 1240 x 1754 output at 4 bytes per pixel,
                // about 8.7 MB.
                Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                SignRenderer renderer = MultiSignHandler.RxSignHandler.getRenderer(outer);
                renderer.drawSigns(canvas, signs, null);
                // Saving has to happen before output is recycled below, and the name returned by
                // saveToFile replaces the page data's name.
                localResult.setName(localLayer.saveToFile(localPage.getPageData(), output));
                localLayer.recycleBitmap(localPage.getPageData(), bitmap);
                if (output != null)
                    output.recycle();
            } catch (Exception e) {
                // After an exception the page is still emitted, carrying whatever name it had
                // before.
                Logger2.logError("", e);
            }
            localSubscriber.onNext(localResult);
            localSubscriber.onComplete();
        } else {
            localSubscriber.onNext(localResult);
            localSubscriber.onComplete();
        }
    }
}

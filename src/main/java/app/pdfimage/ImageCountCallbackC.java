/*
 * Computes overall progress the same way as the postEvent callbacks, but hands it to the live data
 * through setValue.
 */
package app.pdfimage;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.livedata.EventLiveData;

import java.util.List;

public final class ImageCountCallbackC implements ValueCallback {
    public final EventLiveData liveData;
    public final List results;

    public ImageCountCallbackC(EventLiveData liveData, List results) {
        this.liveData = liveData;
        this.results = results;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Integer imageCount = (Integer) value;
        // For example, 2 earlier images and 3 pages now give 5; a null value throws on unboxing.
        Integer progress = results.size() + imageCount;
        liveData.setValue(progress);
    }
}

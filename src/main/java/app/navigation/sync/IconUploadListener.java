/*
 * Reports the outcome of a single navigation icon upload to the caller.
 */
package app.navigation.sync;

import com.alrivik.feature.navigation.view.WidgetInfo;

public interface IconUploadListener {
    void onSuccess(WidgetInfo widgetInfo);
    void onFail();
}

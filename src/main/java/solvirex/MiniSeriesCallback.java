/*
 * Passes each received MiniSeriesResponse unchanged to the static
 * QkSolviRexController.handleMiniSeriesResponse; the callback holds no state of its own.
 */
package solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.QkSolviRexController;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesResponse;

public final class MiniSeriesCallback implements ValueCallback<MiniSeriesResponse> {
    public MiniSeriesCallback() {
    }

    @Override
    public final void onReceiveValue(MiniSeriesResponse obj) {
        QkSolviRexController.handleMiniSeriesResponse(obj);
    }
}

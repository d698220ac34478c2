/*
 * Forwards a window exit request to the view's presenter after tagging the view with an exit type.
 * On destroy it releases its references, so any later request is ignored.
 */
package app.airship2;

import android.content.Context;

import com.alrivik.feature.airship.Contract;

public class AirShipWindowPresenter implements AirShipExitCallback {
    private Context context;
    private AirShipWindowHost windowHost;
    private Contract.AirShipWindowView view;

    public AirShipWindowPresenter(Context context, AirShipWindowHost windowHost, Contract.AirShipWindowView view) {
        this.context = context;
        this.windowHost = windowHost;
        this.view = view;
    }

    @Override
    public void exitWindow(boolean fromBackKey) {
        // Guards against a destroyed presenter and against a view that has no presenter of its
        // own.
        if (view == null || view.getPresenter() == null) {
            return;
        }

        // The same exit type is recorded for back-key and button exits alike; only the view's
        // presenter learns the value of fromBackKey.
        view.setStatExitType("click_window_button");
        view.getPresenter().onWindowExitEvent(fromBackKey);
    }

    /**
     * Drops the window references; a later exit request then does nothing.
     */
    @Override
    public void onDestroy() {
        view = null;
        windowHost = null;
        context = null;
    }
}

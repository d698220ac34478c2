/*
 * Contract for a home page host. On top of window callbacks and presenter duties, it supplies the
 * air ship listener hook, home views, the HomePage2 and teardown.
 */
package app.homepage;

import android.view.View;

import com.alrivik.feature.airship.AirShipSwipeListener;
import com.alrivik.feature.homepage.HomePage2;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import presenter.BasePresenter;

public interface HomePageContainer extends WindowCallbacks, BasePresenter {
    void setAirShipCallback(AirShipSwipeListener listener);

    View getHomeContentView();

    View getHomeToolbarView();

    HomePage2 getHomePage();

    void onDestroy();
}

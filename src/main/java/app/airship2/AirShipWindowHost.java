/*
 * A ContentView that also hands out the AbsWindow holding its content.
 */
package app.airship2;

import airship.container.ContentView;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public interface AirShipWindowHost extends ContentView  {
    AbsWindow getContentWindow();
}

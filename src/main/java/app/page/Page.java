/*
 * Page contract: an identifying tag and the View it displays.
 */
package app.page;

import android.view.View;

public interface Page {

    String getTag();

    View getView();

}

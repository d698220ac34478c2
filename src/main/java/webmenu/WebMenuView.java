/*
 * Contract for a menu view: its content view, whether it is showing, its entries and its selection
 * listener.
 */
package webmenu;

import android.view.View;

import java.util.ArrayList;

public interface WebMenuView {

    View getContentView();

    boolean isShowing();

    void setItems(ArrayList<WebMenuData> items);

    void setWebMenuListener(WebMenuListener listener);

}

/*
 * Wires the title, cancel and finish views of a menu to a MenuView.MenuActionListener.
 */
package menu;

import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;

public class MenuPanel {

    private MenuView.MenuActionListener listener;

    /**
     * The listener is read only when a button is clicked, so setListener may be called before or
     * after binding, and a click with no listener does nothing.
     */
    public void bindMenu(View menu, String title) {
        ((TextView) menu.findViewById(R.id.menu_title)).setText(title);
        menu.findViewById(R.id.menu_cancel).setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        menu.findViewById(R.id.menu_finish).setOnClickListener(view -> {
            if (listener != null) {
                listener.onComplete();
            }
        });
    }

    public void setListener(MenuView.MenuActionListener listener) {
        this.listener = listener;
    }
}

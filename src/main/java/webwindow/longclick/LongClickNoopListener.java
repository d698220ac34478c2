package webwindow.longclick;

import android.view.View;

import com.alrivik.feature.webwindow.longclickmenu.VerticalWebMenu;

/**
 * Click listener with no effect. It exists so a click gets consumed.
 */
public final class LongClickNoopListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // only reads the field, the click does nothing else
        int menuFlag = VerticalWebMenu.DEFAULT_FLAGS;
    }
}

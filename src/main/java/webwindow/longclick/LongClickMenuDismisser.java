/*
 * Click listener that closes the VerticalWebMenu it was built with, on any click and whatever view
 * was clicked.
 */
package webwindow.longclick;

import android.view.View;

import com.alrivik.feature.webwindow.longclickmenu.VerticalWebMenu;

public final class LongClickMenuDismisser implements View.OnClickListener {
    public final VerticalWebMenu menu;

    public LongClickMenuDismisser(VerticalWebMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        this.menu.dismiss();
    }
}

/*
 * Click listener that closes the WebMenuDialog it was built with, on any click and whatever view
 * was clicked.
 */
package webwindow.longclick;

import android.view.View;

import com.alrivik.feature.webwindow.longclickmenu.WebMenuDialog;

public final class LongClickDismissListener implements View.OnClickListener {
    public final WebMenuDialog menu;

    public LongClickDismissListener(WebMenuDialog menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        this.menu.dismiss();
    }
}

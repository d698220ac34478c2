/*
 * Base dialog for both long-press menus, declaring the two calls LongClickWebMenu makes before
 * show. MenuActionListener is an empty marker, so the subclasses cast it to reach the listener's
 * callbacks.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.view.WindowManager;

import webwindow.longclick.LongClickMenuItem;
import com.alrivik.ui.prodialog.ProDialog;

import java.util.List;

public abstract class WebMenuDialog extends ProDialog {

    public interface MenuActionListener {

    }

    public WebMenuDialog(Context context, int theme) {
        super(context, theme);
        // FLAG_ALT_FOCUSABLE_IM is OR-ed into the existing flags, keeping them. For a focusable
        // window this marks the dialog as not needing the soft keyboard.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        getWindow().setAttributes(lp);
    }

    public abstract void setItems(List<LongClickMenuItem> items) ;

    public abstract void setListener(MenuActionListener listener);

}

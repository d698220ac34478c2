package webwindow.longclick;

import android.view.View;

import com.alrivik.feature.webwindow.longclickmenu.LongClickMenuDialog;

/**
 * Click listener that dismisses the given dialog.
 */
public final class LongClickDismissListener implements View.OnClickListener {
    public final LongClickMenuDialog menu;

    public LongClickDismissListener(LongClickMenuDialog menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        this.menu.dismiss();
    }
}

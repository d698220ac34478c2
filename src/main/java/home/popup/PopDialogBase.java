/*
 * Base for full-screen popup dialogs. The constructor sizes the window to match the parent in both
 * directions, dims what lies behind it and allows cancel on outside touch. It then has the
 * subclass fill a root FrameLayout, which becomes the content view.
 */
package home.popup;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alrivik.ui.prodialog.ProDialog;

public abstract class PopDialogBase extends ProDialog {
    protected PopupActionListener actionListener;

    public PopDialogBase(Context context) {
        super(context);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        layoutParam.dimAmount = 0.65F;
        layoutParam.width = -1;
        layoutParam.height = -1;
        this.getWindow().setBackgroundDrawableResource(17170445);
        this.getWindow().addFlags(2);
        window.setAttributes(layoutParam);
        window.setLayout(-1, -1);
        this.setCanceledOnTouchOutside(true);
        FrameLayout layout = new FrameLayout(context);
        // buildLayout runs inside the superclass constructor, before subclass field initializers
        // and constructor bodies, so implementations must not depend on those.
        this.buildLayout(layout);
        this.setContentView(layout, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setActionListener(PopupActionListener listener) {
        this.actionListener = listener;
    }

    protected abstract void buildLayout(FrameLayout layout);
}

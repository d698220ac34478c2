/*
 * A full-width dialog at the bottom of the screen that asks whether to leave editing, with a
 * cancel button and a confirm button. onCreate inflates the layout, places and sizes the window,
 * gives the sheet and both buttons rounded backgrounds, and attaches a CancelClickListener and a
 * ConfirmClickListener that each hold this dialog. A caller registers a ConfirmCallback through
 * setCallback. Only the confirm button invokes it, always with true, and both buttons dismiss the
 * dialog.
 */
package app.editpicture;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.base.utils.DrawableBuilder;
import com.veltatix.base.utils.DensityUtils;
import com.bririlin.browser.R;

/**
 * 退出编辑弹窗
 */
public class ExitEditDialog extends Dialog {

    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Package-private so ConfirmClickListener can read it at click time. It stays null until
     * setCallback is called, and the listener checks for that.
     */
    ConfirmCallback callback;

    public ExitEditDialog(@NonNull Context context) {
        super(context, R.style.dialog_fragment);
    }

    public void setCallback(ConfirmCallback confirmCallback) {
        this.callback = confirmCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with a null parent, so the size and placement of the sheet come
        // from the window attributes set below.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit_edit, null);
        Window window = getWindow();
        if (window != null) {
            // Removing the decor view's padding lets the MATCH_PARENT width reach both screen
            // edges instead of stopping at the theme's insets.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        setContentView(inflate);
        //SETTING UP RESOURCES
        int radius = DensityUtils.dpToPx(25.0F);
        // The first two radius arguments are 25dp and the last two are zero, so only those corners
        // of the sheet are rounded.
        inflate.setBackground(DrawableBuilder
                .createRoundDrawable(radius, radius, 0, 0, getContext().getResources().getColor(R.color.white_99)));

        int radius2 = DensityUtils.dpToPx(15.0F);
        cancelButton = inflate.findViewById(R.id.tv_cancel);
        cancelButton.setBackground(
                DrawableBuilder.createRoundDrawable(radius2, getContext().getResources().getColor(R.color.color_f4f4f4)));
        confirmButton = inflate.findViewById(R.id.tv_confirm);
        confirmButton.setBackground(
                DrawableBuilder.createRoundDrawable(radius2, getContext().getResources().getColor(R.color.color_0d53ff)));
        // A tap outside the sheet leaves it open. The back key still cancels it
        // (setCancelable(true)), and that path closes the dialog without calling the callback.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // These listeners are attached only here, so the buttons do nothing until onCreate has
        // run.
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    public interface ConfirmCallback {
        void onConfirm(boolean confirmed);
    }

}

/*
 * Base class for the small collect dialogs: it builds a rounded white vertical panel, lets a
 * subclass fill it in init, then sizes and centres the window. The steps run in a fixed order
 * inside the constructor: content view, init(root), then initWindow. Subclass init therefore runs
 * before the subclass's own field initialisers and constructor body, and must only touch the root
 * passed in and the inherited helpers. addTitle and addBtn give subclasses a shared title style
 * and a close button that dismisses the dialog.
 */
package com.alrivik.feature.velreria.collect;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ScreenInfo;

import app.sysinfo.DimenUtil;

public class TinyBaseDialog extends ProDialog {

    public TinyBaseDialog(Context context) {
        super(context, R.style.dialog_theme);
        // The panel background and its 20dp corner radius are set here, so subclasses only add
        // children.
        LinearLayout decorView = new LinearLayout(getContext());
        int radius = DimenUtil.dpToPx(20.0f);
        decorView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColorByName("default_panel_white")));
        decorView.setOrientation(LinearLayout.VERTICAL);
        decorView.setGravity(Gravity.CENTER_HORIZONTAL);

        // The panel fills the width less 20dp on each side and wraps its height.
        FrameLayout.LayoutParams decorViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        decorViewLp.leftMargin = DimenUtil.dpToPx(20.0f);
        decorViewLp.rightMargin = DimenUtil.dpToPx(20.0f);
        setContentView(decorView, decorViewLp);

        // Runs from the constructor, so an override executes before any field initialiser or
        // constructor code of the subclass.
        init(decorView);
        initWindow();
    }

    /**
     * Empty hook. The dialogs in this package override it and call super.init first.
     */
    protected void init(LinearLayout root) {
    }

    /**
     * Returns the shorter screen side, so the width is the same in portrait and landscape. For
     * example, a 1080 by 2340 display gives 1080 either way.
     */
    private int getMinorScreenWidth() {
        DisplayMetrics metrics = ScreenInfo.displayMetrics;
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    private void initWindow() {
        Window window = getWindow();
        // getWindow can return null. In that case the animation, dim and size stay as the theme
        // sets them.
        if (window != null) {
            window.setWindowAnimations(R.style.contextmenu_anim);
            // Dims the content behind the dialog to half strength.
            window.setDimAmount(0.5f);
            final WindowManager.LayoutParams wl = window.getAttributes();
            // The width is the shorter screen side and the height follows the content. The panel's
            // 20dp margins keep it inset within that width.
            wl.width = getMinorScreenWidth();
            wl.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }
    }

    protected void addBtn(LinearLayout root) {
        TextView btn = new TextView(getContext());
        btn.setText(ResourceUtil.getString(R.string.velreria_collect_succ_dialog_close_btn));
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(16.0f));
        btn.setGravity(Gravity.CENTER);
        // The first two corner radii are 0 and the last two are 20dp, the same radius as the
        // panel.
        btn.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(0, 0, DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(20.0f), ResourceUtil.getColorByName("default_background_gray")));
        btn.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"));
        // Full width and 64dp tall, appended wherever it is called, so subclasses call it last to
        // put it at the bottom.
        root.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(64.0f)));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no result is reported to anyone.
                dismiss();
            }
        });
    }

    protected void addTitle(String textName, LinearLayout parent) {
        TextView title = new TextView(getContext());
        title.setText(textName);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(20.0f));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // Wraps its content, unlike the full-width titles that the guide and navi-full dialogs
        // build themselves, and relies on the parent's gravity for centring.
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DimenUtil.dpToPx(30.0f);
        parent.addView(title, titleLp);
    }
}

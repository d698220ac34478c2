/*
 * Shows a small floating menu of icon-and-label rows near the top right of the window; tapping a
 * row closes the menu and then runs that row's action. The dialog is its own LifecycleOwner: the
 * constructor moves it to CREATED, show() moves it to RESUMED, and dismiss() moves it back to
 * CREATED through ON_STOP. addMenuItem can bind a row to a MutableLiveData<Boolean> observed with
 * this lifecycle, so the row's visibility follows the value only while the menu is showing. Rows
 * stack vertically in the order addMenuItem is called, and each call returns the popup so calls
 * can be chained before show().
 */
package app.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.util.ImageSourceUtils;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import click.SafeClickListener;

public class ExportMenuPopup extends ProDialog implements LifecycleOwner {
    private final LinearLayout container;
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public ExportMenuPopup(Context context) {
        super(context, R.style.paper_edit_reorder_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -2 is WRAP_CONTENT, so the window is sized to fit its rows.
        params.width = -2;
        params.height = -2;
        int cachedValue = ResourceUtil.sCachedValue;
        params.y = DimenUtil.dpToPx(50.0f);
        // 53 is Gravity.TOP | Gravity.RIGHT (48 + 5), so together with y the window sits 50 dp
        // below the top-right corner.
        params.gravity = 53;
        getWindow().setAttributes(params);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setElevation(DimenUtil.dpToPx(2.0f));
        int radius = DimenUtil.dpToPx(12.0f);
        container.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, -1));
        int paddingTop = DimenUtil.dpToPx(10.0f);
        int paddingBottom = DimenUtil.dpToPx(10.0f);
        container.setPadding(0, paddingTop, 0, paddingBottom);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.rightMargin = DimenUtil.dpToPx(20.0f);
        layoutParams.topMargin = DimenUtil.dpToPx(2.0f);
        layoutParams.leftMargin = DimenUtil.dpToPx(2.0f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(2.0f);
        setContentView(container, layoutParams);
        setCanceledOnTouchOutside(true);
        // Reaching CREATED here lets addMenuItem register observers right after construction, but
        // they stay inactive until show() raises the state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void dismiss() {
        // ON_STOP lowers the state to CREATED, so observers stop getting changes while the menu is
        // hidden. No DESTROYED event is ever sent here, so they stay registered and a later show()
        // makes them active again.
        super.dismiss();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void show() {
        // ON_RESUME passes through STARTED, which makes observers active. LiveData then delivers
        // any value already set, so a row bound to false starts out hidden.
        super.show();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * Each call appends one 120 x 40 dp row below the earlier ones, with a 20 dp icon from
     * ImageSourceUtils followed by the label.
     */
    public ExportMenuPopup addMenuItem(String iconName, @NonNull String text, @NonNull Runnable action, @Nullable MutableLiveData<Boolean> liveData) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ImageSourceUtils.getDrawable(iconName));
        int cachedValue = ResourceUtil.sCachedValue;
        int iconWidth = DimenUtil.dpToPx(20.0f);
        int iconHeight = DimenUtil.dpToPx(20.0f);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageParams.leftMargin = DimenUtil.dpToPx(20.0f);
        linearLayout.addView(imageView, imageParams);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(14.0f);
        textView.setTextColor(Color.parseColor("#EE000000"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // -1 is MATCH_PARENT, so the label fills the part of the row left after the icon and its
        // margins.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -1);
        textParams.leftMargin = DimenUtil.dpToPx(4.0f);
        linearLayout.addView(textView, textParams);
        linearLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Dismissing before action.run() means the action starts with the menu already
                // closed and its observers inactive.
                ExportMenuPopup.this.dismiss();
                action.run();
            }
        });
        int itemWidth = DimenUtil.dpToPx(120.0f);
        int itemHeight = DimenUtil.dpToPx(40.0f);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        containerParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(linearLayout, containerParams);
        // Without liveData the row stays visible. With it, a false or null value hides the row
        // through VisibilityObserver.
        if (liveData != null) {
            liveData.observe(this, new VisibilityObserver(linearLayout));
        }
        return this;
    }
}

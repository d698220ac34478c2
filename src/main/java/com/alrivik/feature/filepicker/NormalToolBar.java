package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.FrameLayoutEx;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

/**
 * Plain bottom bar of the picker ("normal" toolbar type and the fallback): a next button at the
 * right edge that hands the click to the controller's next step. It shows no path.
 */
public class NormalToolBar extends FrameLayoutEx implements PickToolBar {

    private final FilePickerActions actions;
    private final TextView nextButton;

    public NormalToolBar(Context context, FilePickerActions actions) {
        super(context);
        this.actions = actions;
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        nextButton = new TextView(context);
        nextButton.setText("Next");
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPxI(10), Color.parseColor("#3B45EF")));
        nextButton.setPadding(DimenUtil.dpToPxI(14), 0, DimenUtil.dpToPxI(14), 0);
        nextButton.setOnClickListener(v -> {
            if (NormalToolBar.this.actions != null) {
                NormalToolBar.this.actions.onNextStepClick();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(36));
        params.setMarginEnd(DimenUtil.dpToPxI(20));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(nextButton, params);
    }

    @Override
    public void setPath(String title) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nextButton.setClickable(enabled);
        nextButton.setAlpha(enabled ? 1.0f : 0.6f);
    }

    @Override
    public void setOnNextClickListener(OnClickListener l) {
        nextButton.setOnClickListener(l);
    }
}

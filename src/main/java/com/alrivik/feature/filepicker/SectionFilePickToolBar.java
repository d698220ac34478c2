package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

/**
 * Bottom bar of the section pickers: a preview button on the left and a next button that shows
 * how many items are picked out of the maximum.
 */
public class SectionFilePickToolBar extends LinearLayout implements PickToolBar {

    public final TextView preButton;
    public final TextView nextButton;
    /** Next-button backgrounds while something is picked / nothing is; null keeps the current one. */
    private Drawable enabledBackground;
    private Drawable normalBackground;
    private boolean hasSelection;

    public SectionFilePickToolBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtil.dpToPxI(16);
        setPadding(pad, DimenUtil.dpToPxI(8), pad, DimenUtil.dpToPxI(8));

        preButton = new TextView(context);
        preButton.setText("Preview");
        preButton.setTextSize(14f);
        preButton.setVisibility(View.GONE);
        addView(preButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        View space = new View(context);
        addView(space, new LayoutParams(0, 1, 1f));

        nextButton = new TextView(context);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(14f);
        nextButton.setPadding(pad, DimenUtil.dpToPxI(8), pad, DimenUtil.dpToPxI(8));
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateCount(0, 1);
    }

    public void setOnNextClickListener(View.OnClickListener l) {
        nextButton.setOnClickListener(l);
        nextButton.setClickable(hasSelection);
    }

    /** This bar shows no path title (like QFileToolBar), so the path is not displayed. */
    @Override
    public void setPath(String title) {
    }

    public void setOnPreClickListener(View.OnClickListener l) {
        preButton.setOnClickListener(l);
        preButton.setClickable(hasSelection);
    }

    /** Shows "Next (count/max)" and lets both buttons be pressed only when something is picked. */
    public void updateCount(int count, int maxCount) {
        nextButton.setText("Next (" + count + "/" + maxCount + ")");
        nextButton.setClickable(count > 0);
        nextButton.setAlpha(count > 0 ? 1.0f : 0.6f);
        preButton.setClickable(count > 0);
        hasSelection = count > 0;
        applyNextBackground();
    }

    /** Background of the next button while something is picked; the current one stays for none. */
    public void setEnableDrawable(Drawable drawable) {
        normalBackground = nextButton.getBackground();
        enabledBackground = drawable;
        applyNextBackground();
    }

    private void applyNextBackground() {
        if (enabledBackground != null) {
            nextButton.setBackground(hasSelection ? enabledBackground : normalBackground);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        preButton.setEnabled(enabled);
    }
}

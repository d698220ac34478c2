package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

/**
 * Bottom bar of the upload picker ("select_path" toolbar type): the target folder on the left,
 * whose tap asks the controller to choose another folder, and the next button on the right.
 */
public class SelectPathToolBar extends LinearLayout implements PickToolBar {

    private final FilePickerActions actions;
    private final TextView pathView;
    private final TextView nextButton;

    public SelectPathToolBar(Context context, FilePickerActions actions) {
        super(context);
        this.actions = actions;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        int pad = DimenUtil.dpToPxI(20);
        setPadding(pad, 0, pad, 0);

        pathView = new TextView(context);
        pathView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pathView.setTextColor(ResourceUtil.getColor("default_gray"));
        pathView.setSingleLine(true);
        pathView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        pathView.setGravity(Gravity.CENTER_VERTICAL);
        pathView.setOnClickListener(new SelectPathClickHandler(this));
        addView(pathView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        nextButton = new TextView(context);
        nextButton.setText("Next");
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPxI(10), Color.parseColor("#3B45EF")));
        nextButton.setPadding(DimenUtil.dpToPxI(14), 0, DimenUtil.dpToPxI(14), 0);
        nextButton.setOnClickListener(new NextStepClickHandler(this));
        LayoutParams nextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(36));
        nextParams.setMarginStart(DimenUtil.dpToPxI(12));
        addView(nextButton, nextParams);
    }

    static FilePickerActions getActions(SelectPathToolBar toolBar) {
        return toolBar.actions;
    }

    /** Shows the name of the folder the files go to. */
    @Override
    public void setPath(String title) {
        pathView.setText(title);
    }

    /** Only the next button follows the state; the folder can be changed with nothing picked. */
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

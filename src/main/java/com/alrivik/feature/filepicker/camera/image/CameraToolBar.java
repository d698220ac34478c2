/*
 * Builds the bottom bar for the camera picker: a rounded blue action button pinned to the right
 * edge, and a hint label at the left that starts hidden. The PickToolBar contract is met by
 * passing the next-click listener and the enabled state to the button, while path updates are
 * ignored.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.PickToolBar;
import com.alrivik.ui.widget.FrameLayoutEx;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class CameraToolBar extends FrameLayoutEx implements PickToolBar {

    /**
     * Shared dark gray, used both as the hint text color and as the button background while
     * enabled.
     */
    private int normalColor = Color.parseColor("#222222");
    private TextView nextButton;
    private TextView hintView;

    public CameraToolBar(Context context) {
        super(context);
        nextButton = new TextView(getContext());
        nextButton.setText(ResourceUtil.getString(R.string.CameraToolBar_5dbd00cb));
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nextButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPxI(10), Color.parseColor("#3B45EF")));
        nextButton.setTextColor(Color.WHITE);
        nextButton.setPadding(DimenUtil.dpToPxI(14), DimenUtil.dpToPxI(11f), DimenUtil.dpToPxI(14),
                DimenUtil.dpToPxI(11));
        nextButton.setGravity(Gravity.CENTER);
        // The button is fixed at 46dp tall and sized to its text, and its 11dp top and bottom
        // padding sit inside that height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(46));
        layoutParams.setMarginEnd(DimenUtil.dpToPxI(20));
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(nextButton, layoutParams);

        hintView=new TextView(getContext());
        hintView.setText(ResourceUtil.getString(R.string.CameraToolBar_2415fa71));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setTextColor(normalColor);
        hintView.setGravity(Gravity.CENTER);
        // Invisible but still laid out, so it keeps its space at the start edge; no method here
        // makes it visible.
        hintView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp2.setMarginStart(DimenUtil.dpToPxI(20));
        lp2.gravity = Gravity.CENTER_VERTICAL;
        addView(hintView, lp2);
    }

    @Override
    public void setPath(String path) {

    }

    @Override
    public void setEnabled(boolean b) {
        nextButton.setClickable(b);
        // Swaps the background for a flat color: normalColor when enabled, the themed
        // default_gray15 when disabled. Clickability follows the same flag, so a disabled button
        // ignores taps.
        nextButton.setBackgroundColor(b ? normalColor : ResourceUtil.getColor("default_gray15"));
    }

    public void setNextText(String str) {
        nextButton.setText(str);
    }

    @Override
    public void setOnNextClickListener(OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }


}

package com.talvovex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import ui.format.ShapeDrawables;

/**
 * Title bar: back button on the left, rotation button on the right, and a title centred across the
 * full width.
 */
public class HeaderView extends FrameLayout {
    private View backButton;
    private TextView titleView;
    private View rotationButton;

    public HeaderView(Context context, String title) {
        super(context);
        backButton = new View(getContext());
        backButton.setBackground(ResourceUtil.getTintedDrawable("as_head_back.png", "Icon_Black"));


        // These sizes use the local dpToPx while the margins use ShapeDrawables.dpToPx; both are
        // expected to give the same pixel value.
        LayoutParams backParams = new FrameLayout.LayoutParams(
                dpToPx(24),
                dpToPx(24)
        );
        backParams.gravity = Gravity.CENTER_VERTICAL;
        backParams.leftMargin = ShapeDrawables.dpToPx(20); // 左边距
        addView(backButton, backParams);


        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        titleView.setGravity(Gravity.CENTER);
        // The title fills the whole bar so its text centres on the bar itself, not between the
        // buttons; long titles can run under them.
        LayoutParams titleParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Added after the back button, the title is drawn over it and may take its touches in the
        // shared area.
        addView(titleView, titleParams);


        rotationButton = new View(getContext());
        rotationButton.setBackground(ResourceUtil.getTintedDrawable("as_head_rotation_btn.png","Icon_Black"));

        LayoutParams rotationParams = new FrameLayout.LayoutParams(
                dpToPx(24),
                dpToPx(24)
        );
        rotationParams.gravity =   Gravity.RIGHT| Gravity.CENTER_VERTICAL;
        rotationParams.rightMargin = ShapeDrawables.dpToPx(20); // 右边距
        addView(rotationButton, rotationParams);


    }

    /**
     * Truncates toward zero, for example 24 dp at density 2.75 gives 66 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setRotationVisible(boolean visible) {
        // INVISIBLE keeps the button's space, so the layout does not shift when it is hidden.
        rotationButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setRotationClickListener(OnClickListener listener) {
        rotationButton.setOnClickListener(listener);
    }
}

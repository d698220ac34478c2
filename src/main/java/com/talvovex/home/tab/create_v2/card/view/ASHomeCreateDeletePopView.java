/*
 * Pop-up delete action: a shadowed rounded card holding a red delete icon and a bold single-line
 * label, shown above an anchor view by showPopup. showPopup builds the view, runs a grow-and-fade
 * entry animation, wraps the view in a focusable PopupWindow and places it relative to the
 * anchor's screen position. Clicks on the inner row first dismiss the window and then call the
 * caller's listener, because setOnClickListener is redirected to the inner container.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;

import app.context2.AppContextHolder;
import app.ui.widget.HomeClickListener;
import app.anim.easing.EaseOutCubicInterpolator;
import app.sysinfo.DimenUtil;

public class ASHomeCreateDeletePopView extends ShadowLayout {

    /**
     * Inner horizontal row that receives every click listener set on this view and gives the card
     * its minimum size of 48dp by 240dp.
     */
    private LinearLayout container;

    private ImageView icon;

    private TextView label;

    public ASHomeCreateDeletePopView(Context context) {
        super(context);

        setShadowColor(0x2a000000);
        setRadius(DimenUtil.dpToPxI(20.0F));
        setShadowOffsetY(DimenUtil.dpToPxI(12.0F));
        setLayoutBackgroundColor(ResourceUtil.getColorWithAlpha("Toast_White", 0.99f));

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setMinimumHeight(DimenUtil.dpToPxI(48.0F));
        container.setMinimumWidth(DimenUtil.dpToPxI(240.0F));
        addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        icon = new ImageView(getContext());
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(20.0F), DimenUtil.dpToPxI(20.0F));
        iconLp.leftMargin = DimenUtil.dpToPxI(18.0F);
        container.addView(icon, iconLp);

        label = new TextView(getContext());
        label.setText("删除本次记录");
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        label.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLp.leftMargin = DimenUtil.dpToPxI(12.0F);
        container.addView(label, labelLp);

        icon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_delete_24, "Warning_Red"));
        label.setTextColor(ResourceUtil.getColor("Warning_Red"));
    }

    public static PopupWindow showPopup(View anchor, View.OnClickListener l) {
        final ASHomeCreateDeletePopView view = new ASHomeCreateDeletePopView(AppContextHolder.getContext());
        // Scaling pivots at the left edge and the bottom. The view has just been created and not
        // measured, so the fallback height of 48dp plus 2 × 20dp is used; at density 3 that is 144
        // + 120 = 264 px.
        view.setPivotX(0);
        view.setPivotY(view.getMeasuredHeight() > 0 ?
                view.getMeasuredHeight() :
                (DimenUtil.dpToPxI(48.0F) + DimenUtil.dpToPxI(20.0F) * 2));
        // Starts at half size and fully transparent, then animates to full size and opacity over
        // 300 ms with an ease-out-cubic curve.
        view.setAlpha(0f);
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view
                .animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setInterpolator(new EaseOutCubicInterpolator())
                .start();

        // Passing true makes the window focusable; the interceptor returns false, so touches are
        // passed on unchanged.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Offsets from the anchor's top-left screen corner, 20dp to the left and 78dp up, so the
        // card sits above the anchor. With the anchor at (100, 500) px and density 3, the window
        // goes to (40, 266).
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] - DimenUtil.dpToPxI(20.0F), location[1] - DimenUtil.dpToPxI(78.0F));

        view.setOnClickListener(new HomeClickListener() {

            @Override
            public void onThrottledClick(View v) {
                // Dismisses before the listener runs; because of the override below, the listener
                // receives the inner container as v.
                popupWindow.dismiss();
                if (l != null) {
                    l.onClick(v);
                }
            }
        });

        return popupWindow;
    }

    /**
     * Redirects listeners to the inner row, so taps on the shadow area around the row do not
     * trigger them.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        container.setOnClickListener(l);
    }

}

package app.intelligence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alrivik.feature.navigation.intelligence.IntelligenceLayer;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Full-screen popup over the home page holding the intelligence card below the navigation's top
 * (setTopMargin + setOffsetY); a tap outside the card, the back key or opening a module closes it.
 */
public class IntelligencePopup {
    private final Context context;
    private final IntelligenceLayer layer;
    private final View anchor;
    private int topMargin;
    private float offsetY;
    private PopupWindow popupWindow;

    public IntelligencePopup(Context context, IntelligenceLayer layer, View anchor) {
        this.context = context;
        this.layer = layer;
        this.anchor = anchor;
        layer.setOnItemOpenedListener(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void show(boolean animated) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        int side = ResourceUtil.dpToPxI(16f);
        lp.leftMargin = side;
        lp.rightMargin = side;
        lp.topMargin = topMargin + Math.round(offsetY);
        root.addView(layer, lp);

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (!animated) {
            popupWindow.setAnimationStyle(0);
        } else {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.TOP | Gravity.START, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

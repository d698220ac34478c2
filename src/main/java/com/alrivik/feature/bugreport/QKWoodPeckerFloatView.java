package com.alrivik.feature.bugreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import app.sysinfo.DimenUtil;

/**
 * A full-screen container that holds one small button pinned to the bottom-end corner.
 */
public class QKWoodPeckerFloatView extends FrameLayout {

    private View.OnClickListener viewClickListener;

    public QKWoodPeckerFloatView(Context context) {
        super(context);
        initView();
    }

    public QKWoodPeckerFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QKWoodPeckerFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // MATCH_PARENT makes the container span the window, so gravity and margins place the
        // button relative to the screen edges.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_qk_woodpecker_float_item, this, false);
        // The button is 88 by 40 dp, placed 80 dp above the bottom and 20 dp from the right.
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(88.0f), DimenUtil.dpToPx(40.0f));
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.bottomMargin = DimenUtil.dpToPx(80.0f);
        params.rightMargin = DimenUtil.dpToPx(20.0f);
        addView(view, params);
        // Clicks are forwarded only when a listener is set, and the listener can be replaced
        // later.
        view.setOnClickListener(view1 -> {
            if (viewClickListener != null) {
                viewClickListener.onClick(view1);
            }
        });
    }

    public void setOnViewClickListener(OnClickListener onViewClickListener) {
        this.viewClickListener = onViewClickListener;
    }
}

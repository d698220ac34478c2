/*
 * Draws a 24dp-high title row with a text label and a "more" icon area, and reports a tap anywhere
 * on the row through TitleListener.onMoreClick. The constructor centers the more area, tints the
 * label and the recent_title_more.png icon with "text_black", and attaches the inflated row. After
 * that, setTitle, setMoreIconVisible and setListener can be called in any order.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class RecentTitleView extends FrameLayout {
    private RelativeLayout rootView = (RelativeLayout) inflate(getContext(), R.layout.layout_recent_title_view,null);
    private TextView titleView = rootView.findViewById(R.id.tv_title);
    private RelativeLayout moreView = rootView.findViewById(R.id.rel_more);
    private ImageView moreIconView;
    private TitleListener listener;

    public RecentTitleView(@NonNull Context context) {
        this(context, null);
    }

    public RecentTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moreView.setGravity(Gravity.CENTER);
        moreIconView = rootView.findViewById(R.id.iv_more);

        // The handler sits on the whole row, not only on the more icon, and reads listener at
        // click time, so a listener set later still receives taps.
        rootView.setOnClickListener((View view)->{
            if(listener!=null){
                listener.onMoreClick();
            }
        });
        int marginSide = ResourceUtil.sideMargin;
        // Inflating with a null parent drops the layout root's own width and height, so the row's
        // size is set here in code.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(24));
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.setLayoutParams(layoutParams);
        addView(rootView);
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        moreIconView.setImageDrawable(ResourceUtil.getTintedDrawable("recent_title_more.png","text_black"));
    }

    public boolean isMoreIconVisible(){
        // Checks the more container that setMoreIconVisible toggles; INVISIBLE counts as not
        // visible, the same as GONE.
        return moreView.getVisibility() == VISIBLE;
    }

    public void setListener(TitleListener titleListener){
        this.listener = titleListener;
    }

    public void setMoreIconVisible(boolean visible){
        if(moreView!=null){
            moreView.setVisibility(visible?VISIBLE:GONE);
        }
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public interface TitleListener{
        void onMoreClick();
    }
}

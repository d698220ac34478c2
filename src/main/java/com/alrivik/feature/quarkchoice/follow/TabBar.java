/*
 * Two-tab bar for "my follow" and "recommend". Each tab is a clickable container holding an icon
 * above an optional text label, and the two share leftover width by equal weight. selectTab dims
 * the other tab to half alpha and marks the chosen container as selected. A click selects locally
 * and then tells the listener. A one-pixel divider is drawn along the top edge, and icons and
 * colors are fetched once in the constructor.
 */
package com.alrivik.feature.quarkchoice.follow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class TabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Has no methods; onClick casts the listener to FollowPagePresenter, so any other
     * implementation throws ClassCastException on the first click.
     */
    public interface TabSelectListener {

    }

    private ImageView myTabIcon;
    private TextView myTabText;
    private ImageView recommendTabIcon;
    private FrameLayout myTabContainer;
    private FrameLayout recommendTabContainer;
    private TextView recommendTabText;
    private Paint dividerPaint;
    /**
     * Starts at -1 so the first selectTab call for either tab always applies its styling.
     */
    private int selectedTab = -1;
    private TabSelectListener listener;

    public TabBar(@NonNull Context context) {
        super(context);
        myTabContainer = new FrameLayout(getContext());
        myTabContainer.setOnClickListener(this);
        // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height; weight 1 on both containers
        // splits the leftover width equally.
        LayoutParams layoutParams = new LayoutParams(-2, -1);
        layoutParams.weight = 1;
        addView(myTabContainer, layoutParams);

        LinearLayout myTabLayout = new LinearLayout(getContext());
        myTabLayout.setOrientation(VERTICAL);
        myTabLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams myTabLayoutParam = new FrameLayout.LayoutParams(-2, -2);
        myTabLayoutParam.gravity = Gravity.CENTER;
        myTabContainer.addView(myTabLayout, myTabLayoutParam);

        myTabIcon = new ImageView(getContext());
        myTabIcon.setScaleType(ImageView.ScaleType.CENTER);
        myTabLayout.addView(myTabIcon);

        myTabText = new TextView(getContext());
        myTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(getContext(), 9));
        myTabText.setText(ResourceUtil.getString(R.string.follow_page_my_tab));
        myTabLayout.addView(myTabText);

        recommendTabContainer = new FrameLayout(getContext());
        recommendTabContainer.setOnClickListener(this);
        LayoutParams layoutParams2 = new LayoutParams(-2, -1);
        layoutParams2.weight = 1;
        addView(recommendTabContainer, layoutParams2);

        recommendTabIcon = new ImageView(getContext());
        recommendTabIcon.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout recommendTabLayout = new LinearLayout(getContext());
        recommendTabLayout.setOrientation(VERTICAL);
        recommendTabLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        recommendTabLayout.addView(recommendTabIcon);

        FrameLayout.LayoutParams recommendTabLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        recommendTabLayoutParams.gravity = Gravity.CENTER;
        recommendTabContainer.addView(recommendTabLayout, recommendTabLayoutParams);

        recommendTabText = new TextView(getContext());
        recommendTabText.setText(ResourceUtil.getString(R.string.follow_page_recommend_tab));
        recommendTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(getContext(), 9));
        recommendTabLayout.addView(recommendTabText);

        dividerPaint = new Paint();
        // Stroke width of one pixel for the top divider drawn in dispatchDraw.
        dividerPaint.setStrokeWidth((float) 1);

        myTabIcon.setImageDrawable(ResourceUtil.getSvgDrawable("tab_myfollow.svg"));
        recommendTabIcon.setImageDrawable(ResourceUtil.getSvgDrawable("tab_recommend.svg"));
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        dividerPaint.setColor(ResourceUtil.getColor("toolbar_cutting_line"));

        if (myTabText != null) {
            myTabText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }

        if (recommendTabText != null) {
            recommendTabText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
    }

    /**
     * Calling with the current id again changes nothing. Every id other than MY_FOLLOW_TAB_POS
     * styles the recommend tab as selected. Example: selectTab(1) twice styles once, while
     * selectTab(5) highlights recommend. No listener call is made here.
     */
    public void selectTab(int selected) {
        boolean needNotify = (selectedTab != selected);
        selectedTab = selected;
        if (needNotify) {
            if (selected == FollowPagePresenter.MY_FOLLOW_TAB_POS) {
                myTabIcon.setAlpha(1f);
                recommendTabIcon.setAlpha(0.5f);
                if (myTabText != null) {
                    myTabText.setAlpha(1f);
                }

                if (recommendTabText != null) {
                    recommendTabText.setAlpha(0.5f);
                }
                myTabContainer.setSelected(true);
                recommendTabContainer.setSelected(false);
            } else {
                myTabIcon.setAlpha(0.5f);
                recommendTabIcon.setAlpha(1f);
                if (myTabText != null) {
                    myTabText.setAlpha(0.5f);
                }

                if (recommendTabText != null) {
                    recommendTabText.setAlpha(1f);
                }
                myTabContainer.setSelected(false);
                recommendTabContainer.setSelected(true);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children so they paint over it; the line runs across the full width at
        // y = 0.
        canvas.drawLine(0,0,getWidth(),0, dividerPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the my-follow container counts as recommend; only the two containers
        // register this listener. The presenter's switch then calls selectTab again with the same
        // id, which is a no-op.
        if (v == myTabContainer) {
            selectTab(FollowPagePresenter.MY_FOLLOW_TAB_POS);
            if (listener != null) {
                ((FollowPagePresenter) listener).onTabSwitch(FollowPagePresenter.MY_FOLLOW_TAB_POS);
            }
        } else {
            selectTab(FollowPagePresenter.RECOMMEND_TAB_POS);
            if (listener != null) {
                ((FollowPagePresenter) listener).onTabSwitch(FollowPagePresenter.RECOMMEND_TAB_POS);
            }
        }
    }

    public void setEnableText(boolean enableText) {
        // GONE removes both labels from layout, leaving each icon centered alone in its container.
        if (enableText) {
            myTabText.setVisibility(VISIBLE);
            recommendTabText.setVisibility(VISIBLE);
        } else {
            myTabText.setVisibility(GONE);
            recommendTabText.setVisibility(GONE);
        }
    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

}

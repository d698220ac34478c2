/*
 * Page switcher bar built in code: a left and a right arrow column with a centred "current/total"
 * label between them. State arrives through setPageState or setPageStateWithResource, or through
 * setPosition, which reuses the page count stored by the last of those. Both setters share the two
 * arrow flags and redraw an arrow only when its flag flips. Taps are taken by the two columns, not
 * by the arrow images.
 */
package com.alrivik.feature.selsara.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

import app.sysinfo.DimenUtil;

public class SwitchIndicator extends FrameLayout {

    private FrameLayout leftContainer;
    private FrameLayout rightContainer;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView pageText;

    /**
     * Both flags start true to match the enabled arrow images loaded in initViews. A first call
     * that keeps an arrow enabled therefore leaves its image as it is.
     */
    private boolean leftEnabled = true;
    private boolean rightEnabled = true;
    /**
     * Kept only so setPosition can build the label and the right arrow's state; it is zero until a
     * page-state setter runs.
     */
    private int pageCount;

    public SwitchIndicator(Context context) {
        super(context);
        initViews(context);
    }

    public SwitchIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        leftContainer = new FrameLayout(context);
        leftArrow = new ImageView(context);
        leftArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left.png"));
        // Each arrow is a 24dp square, vertically centred inside a 46dp-wide column, so the column
        // that takes the click listener offers a larger tap area than the icon.
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        leftContainer.addView(leftArrow, layoutParams);
        LayoutParams layoutParamsContainerLeft = new LayoutParams(DimenUtil.dpToPx(46), LayoutParams.WRAP_CONTENT);
        addView(leftContainer, layoutParamsContainerLeft);

        rightContainer = new FrameLayout(context);
        rightArrow = new ImageView(context);
        rightArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right.png"));
        LayoutParams layoutParamsRight = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParamsRight.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightContainer.addView(rightArrow, layoutParamsRight);
        LayoutParams layoutParamsRightContainer = new LayoutParams(DimenUtil.dpToPx(46), LayoutParams.WRAP_CONTENT);
        layoutParamsRightContainer.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(rightContainer, layoutParamsRightContainer);

        // Added last, so it is drawn above the arrow columns; it fills the height and is centred
        // horizontally.
        pageText = new TextView(context);
        pageText.setTextSize(14);
        pageText.setTextColor(0xCC000000);
        pageText.setTypeface(Typeface.DEFAULT_BOLD);
        pageText.setGravity(Gravity.CENTER);
        LayoutParams layoutParamsText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParamsText.gravity = Gravity.CENTER;
        addView(pageText, layoutParamsText);
    }

    public void setPageState(int currentPage, int pageCount, boolean enableLeft, boolean enableRight) {
        this.pageCount = pageCount;
        // With currentPage 2 and pageCount 5 the label reads "2/5"; both values are printed as
        // given, without range checks.
        String pageString = String.format(Locale.CHINA, "%d/%d", currentPage, pageCount);
        pageText.setText(pageString);
        if (enableLeft != leftEnabled) {
            leftEnabled = enableLeft;
            if (leftEnabled) {
                leftArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left.png"));
            } else {
                leftArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left_disable.png"));
            }
        }
        if (enableRight != rightEnabled) {
            rightEnabled = enableRight;
            if (rightEnabled) {
                rightArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right.png"));
            } else {
                rightArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right_disable.png"));
            }
        }
    }

    /**
     * Takes drawable resources instead of the bundled images, and shows a disabled arrow by
     * dimming it to 40% alpha rather than swapping images. The resources are applied only when a
     * flag changes, so a call that keeps both states leaves the current images, including those
     * from initViews.
     */
    public void setPageStateWithResource(int currentPage, int pageCount, boolean enableLeft, boolean enableRight, @DrawableRes int leftEnabledRes, @DrawableRes int rightEnabledRes) {
        this.pageCount = pageCount;
        String pageString = String.format(Locale.CHINA, "%d/%d", currentPage, pageCount);
        pageText.setText(pageString);
        if (enableLeft != leftEnabled) {
            leftEnabled = enableLeft;
            leftArrow.setImageResource(leftEnabledRes);
            if (leftEnabled) {
                leftArrow.setAlpha(1.0f);
            } else {
                leftArrow.setAlpha(0.4f);
            }
        }
        if (enableRight != rightEnabled) {
            rightEnabled = enableRight;
            rightArrow.setImageResource(rightEnabledRes);
            if (rightEnabled) {
                rightArrow.setAlpha(1.0f);
            } else {
                rightArrow.setAlpha(0.4f);
            }
        }
    }

    /** Shows the 0-based position out of the page count last set, with the arrows enabled where a page lies. */
    public void setPosition(int position) {
        // With pageCount 3, position 0 gives "1/3" with only the right arrow enabled, and position
        // 2 gives "3/3" with only the left one enabled. With pageCount 0, both arrows are
        // disabled.
        setPageState(position + 1, pageCount, position > 0, position < pageCount - 1);
    }

    public TextView getSwitchIndicateView() {
        return pageText;
    }

    /**
     * The listener goes on the column, and it stays attached even while the arrow is shown as
     * disabled.
     */
    public void setToLeftClickListener(OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    public void setToRightClickListener(OnClickListener listener) {
        rightContainer.setOnClickListener(listener);
    }
}

/*
 * Bottom action bar for the download list with four text buttons: clear records, send to PC,
 * delete and more. The constructor inflates download_toolbar, styles the buttons, registers itself
 * as their click handler and starts the bar GONE. show() and hide() slide the whole bar vertically
 * by the bottom title bar height over 200 ms. They share two animator fields, so a new call
 * cancels any running slide. Clicks become a ClickType passed to the single ToolBarClickListener
 * set with setOnClick, and setButtonEnabled dims or restores a button by ClickType.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class DownloadToolBar extends LinearLayout implements View.OnClickListener{
    /**
     * Identifies each of the four buttons; used for routing clicks and for the getButton and
     * setButtonEnabled lookups.
     */
    public enum ClickType{
        CLEAR_RECORDS, // 清空记录
        SEND_TO_PC, // 发送到PC
        DELETE, // 删除
        MORE // 更多
    }

    // Clicks are dispatched to the listener (the download page) that registers itself
    public interface ToolBarClickListener {
        void onToolbarClick(View view, ClickType clickType);
    }

    private View divider;
    private View toolBarView;
    private ATTextView clearRecordsText;
    private ATTextView sendToPcText;
    private ATTextView deleteText;
    private ATTextView moreText;
    private Context context;
    private ToolBarClickListener clickListener;
    /**
     * The most recently started slide animators, kept so cancelAnimations can stop a running one
     * before another starts.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    public DownloadToolBar(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setClickable(true);
        this.divider = new View(this.context);
        this.divider.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
        this.divider.setBackgroundColor(ResourceUtil.getColor("default_cutting_line"));
        this.toolBarView = LayoutInflater.from(this.context).inflate(R.layout.download_toolbar, null, false);
        this.clearRecordsText = (ATTextView) this.toolBarView.findViewById(R.id.bm_tv_clear_records);
        // Style 1 is Typeface.BOLD and the null family keeps the default font; the same call is
        // made for all four buttons.
        this.clearRecordsText.setTypeface(null, 1);
        this.sendToPcText = (ATTextView) this.toolBarView.findViewById(R.id.bm_tv_send_to_pc);
        this.sendToPcText.setTypeface(null, 1);
        this.deleteText = (ATTextView) this.toolBarView.findViewById(R.id.bm_tv_delete);
        this.deleteText.setTypeface(null, 1);
        this.moreText = (ATTextView) this.toolBarView.findViewById(R.id.bm_tv_more);
        this.moreText.setTypeface(null, 1);
        this.clearRecordsText.setBackground(ResourceUtil.getClickableBackground());
        this.sendToPcText.setBackground(ResourceUtil.getClickableBackground());
        this.deleteText.setBackground(ResourceUtil.getClickableBackground());
        this.moreText.setBackground(ResourceUtil.getClickableBackground());
        addView(this.toolBarView);
        // Starting state: clear records at full opacity, the other three dimmed to alpha 0.3 until
        // the page enables them.
        setButtonEnabled(ClickType.CLEAR_RECORDS, true);
        setButtonEnabled(ClickType.SEND_TO_PC, false);
        setButtonEnabled(ClickType.DELETE, false);
        setButtonEnabled(ClickType.MORE, false);
        this.clearRecordsText.setOnClickListener(this);
        this.sendToPcText.setOnClickListener(this);
        this.deleteText.setOnClickListener(this);
        this.moreText.setOnClickListener(this);
        this.toolBarView.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
        int color = ResourceUtil.getColor("default_maintext_gray");
        this.clearRecordsText.setTextColor(color);
        this.sendToPcText.setTextColor(color);
        this.deleteText.setTextColor(color);
        this.moreText.setTextColor(color);
        // The bar stays hidden until show() is called, which makes it visible before animating.
        setVisibility(View.GONE);
    }

    /**
     * Stops whichever slide is running so two animators never write translationY at once; the null
     * checks cover calls made before the first show() or hide().
     */
    private void cancelAnimations() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
    }

    // Only moves the bar while it is visible
    private void setTranslationYWithValid(float translationY) {
        if (getVisibility() == View.VISIBLE) {
            setTranslationY(translationY);
        }
    }

    public void show() {
        // Visibility must be set first, because setTranslationYWithValid ignores updates while the
        // bar is not VISIBLE.
        setVisibility(View.VISIBLE);
        cancelAnimations();
        final float titlebarHeight = ResourceUtil.getDimension( R.dimen.common_bottom_titlebar_height);
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Slides up into place: with a 48 px title bar height, value 0 gives 48, 0.25
                // gives 36 and 1 gives 0.
                final float translationY = titlebarHeight - value * titlebarHeight;
                setTranslationYWithValid(translationY);
            }
        });
        showAnimator = anim;
        anim.start();
    }

    public void hide() {
        // Visibility is left unchanged here, so the bar keeps moving while VISIBLE and is only set
        // GONE by the end listener below.
        cancelAnimations();
        final float titlebarHeight = ResourceUtil.getDimension( R.dimen.common_bottom_titlebar_height);
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Moves down out of view: with a 48 px height, value 0.5 gives 24 and 1 gives 48,
                // the full bar height.
                final float translationY = value * titlebarHeight;
                setTranslationYWithValid(translationY);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the bar from layout once the hide animator ends, so it takes no space or
                // touches.
                setVisibility(View.GONE);
            }
        });
        hideAnimator = anim;
        anim.start();
    }

    /**
     * Returns the button for a ClickType, or null when type is null.
     */
    public ATTextView getButton(ClickType type) {
        if (type == ClickType.CLEAR_RECORDS) {
            return this.clearRecordsText;
        }
        if (type == ClickType.SEND_TO_PC) {
            return this.sendToPcText;
        }
        if (type == ClickType.DELETE) {
            return this.deleteText;
        }
        if (type == ClickType.MORE) {
            return this.moreText;
        }
        return null;
    }

    public void setButtonEnabled(ClickType type, boolean isEnabled) {
        // Enabled buttons are clickable at full opacity, disabled ones are set non-clickable at
        // 0.3, and a null type changes nothing.
        float alpha;
        if (isEnabled) {
            alpha = 1.0f;
        } else {
            alpha = 0.3f;
        }
        if (type == ClickType.CLEAR_RECORDS) {
            this.clearRecordsText.setClickable(isEnabled);
            this.clearRecordsText.setAlpha(alpha);
        } else if (type == ClickType.SEND_TO_PC) {
            this.sendToPcText.setClickable(isEnabled);
            this.sendToPcText.setAlpha(alpha);
        } else if (type == ClickType.DELETE) {
            this.deleteText.setClickable(isEnabled);
            this.deleteText.setAlpha(alpha);
        } else if (type == ClickType.MORE) {
            this.moreText.setClickable(isEnabled);
            this.moreText.setAlpha(alpha);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a registered listener, clicks are ignored.
        if (this.clickListener == null) {
            return;
        }
        int viewId = v.getId();
        // Any id other than the first three maps to MORE.
        ClickType clickType = viewId == R.id.bm_tv_clear_records ? ClickType.CLEAR_RECORDS : viewId == R.id.bm_tv_send_to_pc ? ClickType.SEND_TO_PC : viewId == R.id.bm_tv_delete ? ClickType.DELETE : ClickType.MORE;
        // Passes the clicked view along with its mapped type.
        this.clickListener.onToolbarClick(v, clickType);
    }

    /**
     * Replaces any previous listener; passing null turns click dispatch off.
     */
    public void setOnClick(ToolBarClickListener listener) {
        this.clickListener = listener;
    }
}

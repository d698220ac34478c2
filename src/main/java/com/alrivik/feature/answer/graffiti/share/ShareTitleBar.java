/*
 * Builds a title bar with a back button on the left, a centred title, a forward button on the
 * right carrying a small tip dot, and a save button just left of forward. Every part starts
 * invisible and is shown by setting its icon or title or by the show methods, and taps are passed
 * to the ActionListener. The save button can be shown only after setSaveButtonIcon gives it a
 * drawable, tracked by hasSaveIcon, and a dismissed forward tip stays hidden through later
 * showForward calls.
 */
package com.alrivik.feature.answer.graffiti.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

public class ShareTitleBar extends FrameLayout {
    private TextView titleView;
    private FrameLayout backwardContainer;
    private ImageView backwardIcon;
    private FrameLayout forwardContainer;
    private ImageView forwardIcon;
    private FrameLayout saveContainer;
    private ImageView saveIcon;
    /**
     * Set only by setSaveButtonIcon; while it is false, showSave, enableSaveButton and
     * disableSaveButton do nothing and isSaveButtonEnable returns false.
     */
    private boolean hasSaveIcon;
    private ActionListener listener;
    /**
     * Once dismissForwardTip sets this it is never cleared, so showForward stops re-showing the
     * tip.
     */
    private boolean forwardTipHidden;
    private View forwardTip;

    public interface ActionListener {
        void onBackClick();

        void onForwardClick();

        void onSaveClick();
    }

    public ShareTitleBar(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;

        //backward
        backwardContainer = new FrameLayout(context);
        backwardContainer.setVisibility(INVISIBLE);
        backwardContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, because it is called here without a check.
                ShareTitleBar.this.listener.onBackClick();
            }
        });
        final int icon_size = (int) ResourceUtil.getDimension(R.dimen.share_doodle_titlebar_icon_size);
        final int titleSize = (int) ResourceUtil.getDimension(R.dimen.share_doodle_titlebar_textsize);
        final int hpadding = (int) ResourceUtil.getDimension(R.dimen.share_doodle_titlebar_hpadding);
        // Each button container is the icon plus hpadding on both sides wide and full height, so
        // the tap area is larger than the icon.
        FrameLayout.LayoutParams params = new LayoutParams(icon_size + hpadding * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        params.leftMargin = hpadding;
        addView(backwardContainer, params);
        backwardIcon = new ImageView(context);
        params = new LayoutParams(icon_size, icon_size);
        params.gravity = Gravity.CENTER;
        backwardContainer.addView(backwardIcon, params);
        //title
        titleView = new TextView(context);
        titleView.setVisibility(INVISIBLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(titleView, params);
        //forward
        forwardContainer = new FrameLayout(context);
        forwardContainer.setVisibility(INVISIBLE);
        forwardContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTitleBar.this.listener.onForwardClick();
            }
        });
        params = new LayoutParams(icon_size + hpadding * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = hpadding;
        addView(forwardContainer, params);
        forwardIcon = new ImageView(context);
        params = new LayoutParams(icon_size, icon_size);
        params.gravity = Gravity.CENTER;
        forwardContainer.addView(forwardIcon, params);
        //tip
        forwardTip = new ShareTipView(context);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = (int) DimenUtil.dpToPx(8.0f);
        // The tip is a child of the forward container, so it is also hidden whenever the container
        // is; it sits in the container's top-right corner, 8 dp down.
        forwardContainer.addView(forwardTip, params);

        //save
        saveContainer = new FrameLayout(context);
        saveContainer.setVisibility(INVISIBLE);
        saveContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTitleBar.this.listener.onSaveClick();
            }
        });
        params = new LayoutParams(icon_size + hpadding * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        // This equals the forward container's margin plus its width, so save sits directly to its
        // left: with a 24 px icon and 12 px padding, forward spans 12 to 60 px from the right edge
        // and save starts at 60.
        params.rightMargin = hpadding * 3 + icon_size;
        addView(saveContainer, params);
        saveIcon = new ImageView(context);
        params = new LayoutParams(icon_size, icon_size);
        params.gravity = Gravity.CENTER;
        saveContainer.addView(saveIcon, params);
    }

    public void disableSaveButton() {
        if (hasSaveIcon) {
            // Only the icon's enabled state changes, and isSaveButtonEnable reads it back.
            saveIcon.setEnabled(false);
        }
    }

    public void enableSaveButton() {
        if (hasSaveIcon) {
            saveIcon.setEnabled(true);
        }
    }

    public void hideBackward() {
        backwardContainer.setVisibility(INVISIBLE);
    }

    public void hideForward() {
        forwardContainer.setVisibility(INVISIBLE);
        // Hiding the tip here lets showForward decide from forwardTipHidden whether it comes back.
        forwardTip.setVisibility(INVISIBLE);
    }

    public void hideSave() {
        saveContainer.setVisibility(INVISIBLE);
    }

    public void dismissForwardTip() {
        forwardTipHidden = true;
        forwardTip.setVisibility(INVISIBLE);
    }

    public void showBackward() {
        backwardContainer.setVisibility(VISIBLE);
    }

    public void showForward() {
        forwardContainer.setVisibility(VISIBLE);
        if (!forwardTipHidden) {
            forwardTip.setVisibility(VISIBLE);
        }
    }

    public boolean isSaveButtonEnable() {
        if (hasSaveIcon) {
            return saveIcon.isEnabled();
        } else {
            return false;
        }
    }

    public void showSave() {
        if (hasSaveIcon) {
            saveContainer.setVisibility(VISIBLE);
        }
    }

    public void setBackwardIcon(Drawable drawable) {
        if (drawable == null) {
            // A null drawable only hides the container; the previous icon stays set on it.
            backwardContainer.setVisibility(INVISIBLE);
        } else {
            backwardContainer.setVisibility(VISIBLE);
            backwardIcon.setImageDrawable(drawable);
        }
    }

    public void setForwardIcon(Drawable drawable) {
        if (drawable == null) {
            forwardContainer.setVisibility(INVISIBLE);
        } else {
            forwardContainer.setVisibility(VISIBLE);
            // Unlike showForward, this leaves the tip's visibility as it was.
            forwardIcon.setImageDrawable(drawable);
        }
    }

    public void setSaveButtonIcon(Drawable drawable) {
        if (drawable == null) {
            // Clearing the flag turns the other save methods into no-ops until a new icon is set.
            hasSaveIcon = false;
            saveContainer.setVisibility(INVISIBLE);
        } else {
            hasSaveIcon = true;
            saveContainer.setVisibility(VISIBLE);
            saveIcon.setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        // isEmpty is true for null as well as "", and the old text is kept while the title is
        // hidden.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(INVISIBLE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}

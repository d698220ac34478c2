package com.alrivik.feature.velvalio;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The new-user guide of the input enhance bar's slide strip: a bubble over the bar telling that a
 * sideways slide moves the cursor (short guide) or that a long press then slide selects text (long
 * guide). A tap on the bubble is reported to the listener; the controller decides when it hides.
 */
public class SliderNewGuide {

    public interface OnNewGuideClickListener {
        void onNewGuideClick();
    }

    private final Context context;
    private final boolean showNewGuide;
    private final boolean showLongGuide;
    private final OnNewGuideClickListener listener;
    private final TextView guideView;
    private final PopupWindow popupWindow;

    public SliderNewGuide(Context context, boolean showNewGuide, boolean showLongGuide, OnNewGuideClickListener listener) {
        this.context = context;
        this.showNewGuide = showNewGuide;
        this.showLongGuide = showLongGuide;
        this.listener = listener;
        guideView = new TextView(context);
        int padding = ResourceUtil.dpToPxI(12);
        guideView.setPadding(padding, padding, padding, padding);
        guideView.setGravity(Gravity.CENTER);
        guideView.setTextColor(ResourceUtil.getColor("White_Constant"));
        guideView.setBackgroundColor(ResourceUtil.getColor("Button_Blue"));
        guideView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onNewGuideClick();
            }
        });
        popupWindow = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    /** Shows the short guide, or the long one when only that is due. */
    public void show() {
        showGuide(showNewGuide || !showLongGuide ? R.string.velvalio_slider_new_guide : R.string.velvalio_long_slider_new_guide);
    }

    public void showLong() {
        showGuide(R.string.velvalio_long_slider_new_guide);
    }

    private void showGuide(int textId) {
        guideView.setText(ResourceUtil.getString(textId));
        if (popupWindow.isShowing()) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        View anchor = ((Activity) context).getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            return;
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ResourceUtil.dpToPxI(60));
    }

    /**
     * @param reason why the guide goes away (0 short guide timed out, 1 long guide timed out, 2 the
     *               bar was dismissed or tapped on); every reason hides the bubble
     */
    public void hide(int reason) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

/*
 * Default content view for the AI entry dialog. It inflates a layout with a title, subtitle,
 * sample line, two action buttons, a close button and bottom text, fills it from AIDialogData, and
 * forwards taps to the action handler. The host hands the handler in through setListener and gets
 * the view through getView. bindData sets the texts and the title arrow, then calls bindThemeData,
 * which builds backgrounds, text colors and icons from named ResourceUtil colors and the data's
 * icon references. Each tap sends a fixed key ("left_action", "right_action", "close", "sample" or
 * "title") to openAction, with null as the second argument.
 */
package com.alrivik.feature.aientry.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.aientry.AIDialog;
import com.alrivik.feature.aientry.AIDialogImpl;
import com.alrivik.feature.aientry.model.AIDialogData;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AIContentDefaultView extends FrameLayout implements AIDialogContentView {

    private final ImageView titleLeftIcon;
    private final ImageView leftActionIcon;
    private final TextView leftActionText;
    private final ImageView rightActionIcon;
    private final TextView rightActionText;
    private final TextView titleText;
    private final TextView subTitleText;
    private final TextView sampleText;
    private final ImageView sampleArrow;
    private final View leftAction;
    private final View rightAction;
    private final ImageView closeIcon;
    private final ImageView titleMoreArrow;
    private final TextView bottomText;
    /**
     * Read by the click lambdas only when a tap happens, so a handler set after construction is
     * still used.
     */
    private AIDialog.ActionHandler listener;
    /**
     * The last data given to bindData, kept so that bindThemeData can reload the icons it names.
     */
    private AIDialogData data;

    public AIContentDefaultView(@NonNull Context context) {
        super(context);
        // Passing this as the root attaches the layout's children directly to this FrameLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ai_biz_entry_dialog, this);

        titleLeftIcon = findViewById(R.id.title_left_icon);
        leftActionIcon = findViewById(R.id.left_action_icon);
        leftActionText = findViewById(R.id.left_action_text);
        rightActionIcon = findViewById(R.id.right_action_icon);
        rightActionText = findViewById(R.id.right_action_text);
        titleText = findViewById(R.id.title);
        subTitleText = findViewById(R.id.sub_title);
        sampleText = findViewById(R.id.sample_text);
        sampleArrow = findViewById(R.id.sample_arrow);
        leftAction = findViewById(R.id.left_action);
        rightAction = findViewById(R.id.right_action);
        closeIcon = findViewById(R.id.close_icon);
        titleMoreArrow = findViewById(R.id.title_more_arrow);
        bottomText = findViewById(R.id.bottom_text);

        // Each listener casts the current handler to AIDialogImpl at tap time, so setListener must
        // have supplied an AIDialogImpl before any tap.
        leftAction.setOnClickListener(v -> ((AIDialogImpl) listener).openAction("left_action", null));
        rightAction.setOnClickListener(v -> ((AIDialogImpl) listener).openAction("right_action", null));
        findViewById(R.id.close).setOnClickListener(v -> ((AIDialogImpl) listener).openAction("close", null));
        findViewById(R.id.sample).setOnClickListener(v -> ((AIDialogImpl) listener).openAction("sample", null));
        findViewById(R.id.title_action).setOnClickListener(v -> ((AIDialogImpl) listener).openAction("title", null));

        // Swallow clicks on the dialog body
        setOnClickListener(v -> {
        });
    }

    /**
     * Text fields are set straight from the data. The remaining work is left to bindThemeData,
     * which needs this.data to be assigned first.
     */
    public void bindData(@NonNull AIDialogData data) {
        this.data = data;
        titleText.setText(data.getTitle());
        subTitleText.setText(data.getSub_title());
        sampleText.setText(data.getSample_text());
        leftActionText.setText(data.getLeft_button_text());
        rightActionText.setText(data.getRight_button_text());
        bottomText.setText(data.getBottom_text());
        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the title row does
        // not shift when a title_url is present or absent.
        if (TextUtils.isEmpty(data.getTitle_url())) {
            titleMoreArrow.setVisibility(INVISIBLE);
        } else {
            titleMoreArrow.setVisibility(VISIBLE);
        }
        // Called last, after this.data is assigned, because bindThemeData returns early while data
        // is null.
        bindThemeData();
    }

    @Override
    public void setListener(AIDialog.ActionHandler listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Rebuilds every themed drawable and color on each call, reading colors by name from
     * ResourceUtil.
     */
    public void bindThemeData() {
        // Nothing is done before the first bindData, because the icons come from the data.
        if (data == null) {
            return;
        }
        int radius12 = DimenUtil.dpToPx(12.0F);
        // Builds a 1dp stroke in the button stroke color, passes the same white color to both fill
        // arguments, and uses a 12dp corner radius.
        Drawable drawable1 = ResourceUtil.createStrokeRoundDrawable(ResourceUtil.getColor("ai_biz_entry_button_stroke_color"), DimenUtil.dpToPx(1.0F), ResourceUtil.getColor(
                "OnPage_Bg_White1"), ResourceUtil.getColor("OnPage_Bg_White1"), radius12);
        leftAction.setBackgroundDrawable(drawable1);
        // A second, identical drawable is built for the right button because a Drawable holds a
        // single set of bounds, so two views should not share one instance.
        Drawable drawable2 = ResourceUtil.createStrokeRoundDrawable(ResourceUtil.getColor("ai_biz_entry_button_stroke_color"), DimenUtil.dpToPx(1.0F), ResourceUtil.getColor(
                "OnPage_Bg_White1"), ResourceUtil.getColor("OnPage_Bg_White1"), radius12);
        rightAction.setBackgroundDrawable(drawable2);
        titleText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subTitleText.setTextColor(ResourceUtil.getColor("ai_biz_entry_sub_title_text_color"));
        // The title icon is loaded at 16dp with auto tint off. The action icons below are loaded
        // at 24dp with tint on, so they follow the dark theme.
        Drawable drawable3 = AIDialogIcons.loadIcon(data.getTitle_left_icon(), DimenUtil.dpToPx(16.0F), false);
        titleLeftIcon.setImageDrawable(drawable3);
        leftActionText.setTextColor(ResourceUtil.getColor("Text_Black"));
        rightActionText.setTextColor(ResourceUtil.getColor("Text_Black"));
        Drawable drawable5 = AIDialogIcons.loadIcon(data.getLeft_button_icon(), DimenUtil.dpToPx(24.0F), true);
        leftActionIcon.setImageDrawable(drawable5);
        Drawable drawable6 = AIDialogIcons.loadIcon(data.getRight_button_icon(), DimenUtil.dpToPx(24.0F), true);
        rightActionIcon.setImageDrawable(drawable6);
        Drawable drawable7 = ResourceUtil.getDrawable("ai_biz_entry_close.png");
        closeIcon.setImageDrawable(drawable7);
        Drawable drawable8 = ResourceUtil.getColoredDrawable("ai_biz_entry_sample_arrow.png", "ai_biz_entry_sample_text_color");
        sampleArrow.setImageDrawable(drawable8);
        Drawable drawable9 = ResourceUtil.getAutoTintDrawable("ai_biz_entry_title_more.png");
        titleMoreArrow.setImageDrawable(drawable9);
        sampleText.setTextColor(ResourceUtil.getColor("ai_biz_entry_sample_text_color"));
        bottomText.setTextColor(ResourceUtil.getColor("ai_biz_entry_bottom_text_color"));
        // Only the first two corner radii are 16dp and the other two are 0, so two corners of the
        // dialog background are rounded and two stay square.
        Drawable drawable10 = ResourceUtil.createCornerDrawable(DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), 0, 0, ResourceUtil.getColor("page_bg_white"));
        setBackgroundDrawable(drawable10);
    }
}

/*
 * Shows a one-row tip: a small Lottie animation, a message with an optional second line, and an
 * arrow icon. The constructor builds the row and picks a day or night animation path. refreshTheme
 * recolors the views and picks the path again, and playAnimation loads that path and starts it. An
 * animating flag, kept by an inner animator listener, stops playAnimation from restarting a run
 * that is still going. The row is filled from a JSON config or a text model, and the whole
 * container is the tap target. A tap hides the bubble, may open a web window, and reports
 * CLICK_PRIMARY with position "2" and style "2".
 */
package com.alrivik.ui.bubble.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.bubble.BubbleController2;
import app.bubble.BubbleItem;
import bubbleapi.BubbleDelegate;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LottieTipBubble extends BubbleContent {

    private final Context context3;
    private TextView messageView;
    private TextView subMessageView;
    private ImageButton arrowButton;
    /**
     * Built in a field initializer, which runs after the superclass constructor has returned.
     */
    private final LinearLayout container = new LinearLayout(getContext());
    /**
     * Only playAnimation reads this path, so a theme change takes effect the next time the
     * animation plays.
     */
    private String animationPath;
    private LottieAnimationViewEx lottieView;
    /**
     * Set to true when an animation starts and back to false when it ends; playAnimation checks
     * it.
     */
    private boolean animating = false;

    public LottieTipBubble(Context context, BubbleDelegate delegate) {
        super(context, delegate);
        container.setOrientation(LinearLayout.HORIZONTAL);
        context3 = context;
        container.setGravity(Gravity.CENTER_VERTICAL);
        // For example, a 1080px-wide screen at density 3 gives a minimum width of 1080 - 120 =
        // 960px.
        container.setMinimumWidth(ScreenUtil.getScreenWidth() - DimenUtil.dpToPx(40f));
        // The path is picked at construction and picked again by refreshTheme, so a later
        // theme switch loads the matching path.
        if (ResourceUtil.isNightMode()) {
            animationPath = "lottie/common_bubble/night/data.json";
        } else {
            animationPath = "lottie/common_bubble/day/data.json";
        }
        lottieView = new LottieAnimationViewEx(getContext());
        // The animation is drawn in a fixed 20dp square.
        FrameLayout.LayoutParams lottieViewLp = new FrameLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 20f), (int) ResourceUtil.dpToPx(getContext(), 20f));
        lottieViewLp.gravity = Gravity.CENTER;
        container.addView(lottieView, lottieViewLp);
        lottieView.setVisibility(View.VISIBLE);
        // This listener keeps the animating flag in step with playback.
        lottieView.addAnimatorListener(new PlayStateListener());


        LinearLayout messageContainer = new LinearLayout(getContext());
        messageContainer.setOrientation(LinearLayout.VERTICAL);

        messageContainer.setGravity(Gravity.CENTER_VERTICAL);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.LEFT | Gravity.START);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageContainer.addView(messageView, messageLp);

        subMessageView = new TextView(context);
        subMessageView.setGravity(Gravity.LEFT | Gravity.START);
        subMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        // Hidden at first; a binder makes it visible only when it receives non-empty sub-message
        // text.
        subMessageView.setVisibility(View.GONE);
        // Long sub-messages are cut to one line with an ellipsis at the end.
        subMessageView.setSingleLine(true);
        subMessageView.setEllipsize(TextUtils.TruncateAt.END);
        messageContainer.addView(subMessageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // Zero width with weight 1 lets the text column take all the space left after the two 20dp
        // icons and its 8dp left margin.
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.weight = 1;
        containerLp.leftMargin = DimenUtil.dpToPx(8);
        container.addView(messageContainer, containerLp);
        int arrowPaddingSize = DimenUtil.dpToPx(2);
        arrowButton = new ImageButton(context);
        arrowButton.setPadding(arrowPaddingSize, arrowPaddingSize, arrowPaddingSize, arrowPaddingSize);
        arrowButton.setScaleType(ImageView.ScaleType.CENTER);
        // An ImageButton takes taps by default; making it non-clickable lets the tap reach the
        // container's listener.
        arrowButton.setClickable(false);

        container.addView(arrowButton, new LinearLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 20f), (int) ResourceUtil.dpToPx(getContext(), 20f)));
        // Runs after all views exist, because it sets colors on the text views and the arrow icon.
        refreshTheme();
    }

    @Override
    protected void bindConfig(BubbleItem.JsonBubbleData data) {
        // Any parse failure is logged and swallowed, leaving the previous text and click handler
        // in place.
        try {
            if (!TextUtils.isEmpty(data.getJson())) {
                JSONObject jsonObject = new JSONObject(data.getJson());
                String message = jsonObject.optString("message");
                // A missing "message" key gives an empty string, so binding stops before any view
                // or handler is changed.
                if (TextUtils.isEmpty(message)) return;
                // Only "right_deeplink" is read; the bubble has a single tap target.
                String rightDeeplink = jsonObject.optString("right_deeplink");
                messageView.setText(message);
                String subMessage = jsonObject.optString("sub_message");
                if (!TextUtils.isEmpty(subMessage)) {
                    subMessageView.setVisibility(View.VISIBLE);
                    subMessageView.setText(subMessage);
                }
                BubbleItem.BubbleClickListener listener = data.getClickListener();
                // The click handler goes on the whole row, so a tap anywhere on it counts as one
                // primary click.
                container.setOnClickListener((view) -> {
                    handleClickWithDeeplink(this, rightDeeplink, listener, view);
                });
            }
        } catch (Exception e) {
            Logger2.error("bind data error", e);
        }
    }

    @Override
    protected void bindModel(BubbleItem.BubbleContent content) {
        // Throws ClassCastException if the content is not a TextBubbleData, the type that
        // getModelClass declares.
        BubbleItem.TextBubbleData textBubbleData = (BubbleItem.TextBubbleData) content;

        messageView.setText(textBubbleData.getTitle());
        if (!TextUtils.isEmpty(textBubbleData.getSubtitle())) {
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(textBubbleData.getSubtitle());
        }
        BubbleItem.BubbleClickListener listener = textBubbleData.getClickListener();
        // The model carries no deeplink, so this path only hides the bubble and notifies the
        // listener.
        container.setOnClickListener((view) -> {
            handleClick(this, listener, view);
        });
    }

    @Override
    protected Class<BubbleItem.TextBubbleData> getModelClass() {
        return BubbleItem.TextBubbleData.class;
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * The hide only takes effect when the delegate is a BubbleController2; any other delegate type
     * throws ClassCastException at the cast. The listener then gets {position=2, style=2}.
     */
    public static void handleClick(LottieTipBubble jbubble, BubbleItem.BubbleClickListener listener, View view) {
        BubbleDelegate delegate = jbubble.delegate;
        if (delegate != null) {
            ((BubbleController2) delegate).hideIfCurrent(jbubble.getRecord(), false, 0);
        }
        if (listener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("position", "2");
            params.put("style", String.valueOf(2));
            listener.onBubbleClick(BubbleItem.BubbleClickListener.CLICK_PRIMARY, params);
        }
    }

    /**
     * Runs the same steps as handleClick, but posts an open-web-window message between the hide
     * and the listener call when the deeplink is non-empty.
     */
    public static void handleClickWithDeeplink(LottieTipBubble jbubble, String deeplink, BubbleItem.BubbleClickListener listener, View view) {
        BubbleDelegate delegate = jbubble.delegate;
        if (delegate != null) {
            ((BubbleController2) delegate).hideIfCurrent(jbubble.getRecord(), false, 0);
        }
        if (!TextUtils.isEmpty(deeplink)) {
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = deeplink;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
        if (listener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("position", "2");
            params.put("style", String.valueOf(2));
            listener.onBubbleClick(BubbleItem.BubbleClickListener.CLICK_PRIMARY, params);
        }
    }


    @Override
    public void refreshTheme() {
        // The main text and sub text get separate colors, so the second line reads as secondary.
        messageView.setTextColor(ResourceUtil.getColor("default_iconcolor"));
        subMessageView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));


        // 右按钮图标
        Drawable arrowIcon = ResourceUtil.getDrawable("bottom_guide_bubble_right_icon.svg");
        arrowButton.setImageDrawable(arrowIcon);
        // A transparent background leaves only the arrow icon visible.
        arrowButton.setBackgroundColor(Color.TRANSPARENT);
        // Matches the path to the current theme; it only takes effect when playAnimation next
        // loads it.
        if (ResourceUtil.isNightMode()) {
            animationPath = "lottie/common_bubble/night/data.json";
        } else {
            animationPath = "lottie/common_bubble/day/data.json";
        }
    }

    /**
     * An inner class, so it can write the enclosing bubble's animating flag.
     */
    private class PlayStateListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            LottieTipBubble.this.animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            LottieTipBubble.this.animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Does nothing while a run is in progress. Otherwise it loads the current day or night path
     * and plays it, so a theme change is picked up at the next play.
     */
    public void playAnimation() {
        if (animating) {
            return;
        }
        if (lottieView != null) {
            lottieView.setAnimation(animationPath);
            lottieView.playAnimation();
        }
    }
}

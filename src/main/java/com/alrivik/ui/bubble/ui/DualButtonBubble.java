/*
 * Shows a message above two tappable buttons and reports which one was tapped. The text comes
 * either from a JSON config or from a text model. The constructor builds the whole view tree once
 * and keeps the message, button and button-container views in fields. The two bind methods later
 * fill in those same views and attach click handlers to the button containers. A tap on either
 * side hides the bubble through the delegate and may open a web window with a deeplink. It then
 * calls the listener with CLICK_SECONDARY for the left side or CLICK_PRIMARY for the right side.
 */
package com.alrivik.ui.bubble.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import toastcallback.BookshelfToastCallback;
import app.bubble.BubbleController2;
import app.bubble.BubbleItem;
import bubbleapi.BubbleDelegate;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.DimenUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DualButtonBubble extends BubbleContent {
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is called
     * only once the base class has been set up.
     */
    private LinearLayout container = new LinearLayout(getContext());
    private TextView messageView;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Holds the context passed to the constructor; the TextViews are built from it, while the
     * layouts use getContext().
     */
    private Context context4;


    public DualButtonBubble(Context context, BubbleDelegate delegate) {
        super(context, delegate);
        container.setOrientation(LinearLayout.VERTICAL);
        context4 = context;
        messageView = new TextView(context4);
        messageView.setGravity(Gravity.LEFT);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        messageParams.gravity = Gravity.CENTER;
        container.addView(messageView, messageParams);
        // The same 3dp padding is used on all four sides of both buttons.
        int buttonPadding = DimenUtil.dpToPx(3f);

        LinearLayout builtinContainer = new LinearLayout(getContext());
        builtinContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new TextView(context4);
        // This resource label is a default. bindConfig replaces it only with non-empty JSON text,
        // while bindModel always overwrites it.
        leftButton.setText(ResourceUtil.getString(R.string.bubble_dialog_style_1_no_button));
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // Only the left button is given an id; the right button keeps the default.
        leftButton.setId(BubbleItem.BubbleClickListener.CLICK_SECONDARY);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        // Keeps each button at least 54dp wide even when its label is very short.
        leftButton.setMinWidth(DimenUtil.dpToPx(54f));
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // With 4dp on each button's inner side, the two buttons sit 8dp apart around the middle of
        // the row.
        leftParams.rightMargin = DimenUtil.dpToPx(4f);
        leftParams.gravity = Gravity.RIGHT;
        leftContainer = new LinearLayout(getContext());
        // Both button containers use MATCH_PARENT width and weight 1 in a horizontal row, so they
        // split the row into equal halves.
        LinearLayout.LayoutParams leftContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 6dp top padding separates the button row from the message above it.
        leftContainer.setPadding(0, DimenUtil.dpToPx(6f), 0, 0);
        leftContainer.addView(leftButton, leftParams);
        leftContainerParams.weight = 1;
        // Right gravity pushes the left button against the centre line; the right container keeps
        // default gravity, so its button sits at the centre on the other side.
        leftContainer.setGravity(Gravity.RIGHT);
        builtinContainer.addView(leftContainer, leftContainerParams);
        rightButton = new TextView(context4);
        rightButton.setText(ResourceUtil.getString(R.string.bubble_dialog_style_1_ok_button));
        rightButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        rightButton.setMinWidth(DimenUtil.dpToPx(54f));
        rightButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rightParams.leftMargin = DimenUtil.dpToPx(4f);
        rightContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams rightContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightContainer.setPadding(0, DimenUtil.dpToPx(6f), 0, 0);
        rightContainerParams.weight = 1;
        rightContainer.addView(rightButton, rightParams);
        builtinContainer.addView(rightContainer, rightContainerParams);

        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonContainerParams.gravity = Gravity.CENTER;
        container.addView(builtinContainer, buttonContainerParams);
        // The bubble is never narrower than 120dp, even for a short message and labels.
        container.setMinimumWidth(DimenUtil.dpToPx(120f));
        // Must come after every view above is created, because refreshTheme sets colors and
        // backgrounds on the message and both buttons.
        refreshTheme();
        // This handler is on the outer container; taps on either half of the button row are
        // handled by the listeners that the bind methods put on leftContainer and rightContainer.
        container.setOnClickListener(new BookshelfToastCallback());
    }

    @Override
    protected void bindConfig(BubbleItem.JsonBubbleData data) {
        // Any parse or binding failure is logged and swallowed, so the views keep whatever they
        // showed before.
        try {
            // With an empty config nothing is bound and the button containers get no click
            // handlers.
            if (!TextUtils.isEmpty(data.getJson())) {
                JSONObject jsonObject = new JSONObject(data.getJson());
                String message = jsonObject.optString("message");
                // optString returns an empty string for a missing key, so a config without
                // "message" stops here before any view is changed.
                if (TextUtils.isEmpty(message)) return;
                String leftButtonStr = jsonObject.optString("left_button");
                String rightButtonStr = jsonObject.optString("right_button");
                // Deeplinks may be missing; the click handlers then skip opening a web window and
                // only hide the bubble and notify the listener.
                String leftDeeplink = jsonObject.optString("left_deeplink");
                String rightDeeplink = jsonObject.optString("right_deeplink");
                messageView.setText(message);
                if (!TextUtils.isEmpty(leftButtonStr)) {
                    leftButton.setText(leftButtonStr);
                }
                if (!TextUtils.isEmpty(rightButtonStr)) {
                    rightButton.setText(rightButtonStr);
                }
                // The listener may be null; the handlers check it before calling it.
                BubbleItem.BubbleClickListener listener = data.getClickListener();
                rightContainer.setOnClickListener((view) -> {
                    handleRightClick(this, rightDeeplink, listener, view);
                });
                leftContainer.setOnClickListener((view) -> {
                    handleLeftClick(this, leftDeeplink, listener, view);
                });
            }
        } catch (Exception e) {
            Logger2.error("bind data error", e);
        }
    }

    @Override
    protected void bindModel(BubbleItem.BubbleContent content) {
        // Relies on the content matching getModelClass; any other type throws ClassCastException
        // here.
        BubbleItem.TextBubbleData textBubbleData = (BubbleItem.TextBubbleData) content;
        messageView.setText(textBubbleData.getTitle());
        // Unlike bindConfig, the labels are set even when the model values are empty.
        leftButton.setText(textBubbleData.getSourceTag());
        rightButton.setText(textBubbleData.getDetail());
        BubbleItem.BubbleClickListener listener = textBubbleData.getClickListener();
        // Builds the same params as buildParams("1") and never opens a web window, because the
        // model path carries no deeplink.
        leftContainer.setOnClickListener((view) -> {
            BubbleDelegate delegate = this.delegate;
            if (delegate != null) {
                ((BubbleController2) delegate).hideIfCurrent(getRecord(), false, 0);
            }
            if (listener != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("position", "1");
                params.put("style", String.valueOf(1));
                listener.onBubbleClick(BubbleItem.BubbleClickListener.CLICK_SECONDARY, params);
            }
        });

        rightContainer.setOnClickListener((view) -> {
            BubbleDelegate delegate = this.delegate;
            if (delegate != null) {
                ((BubbleController2) delegate).hideIfCurrent(getRecord(), false, 0);
            }
            if (listener != null) {
                // The result is {position=2, style=1}.
                listener.onBubbleClick(BubbleItem.BubbleClickListener.CLICK_PRIMARY, buildParams("2"));
            }
        });
    }

    /**
     * Returns a new map on each call, for example {position=1, style=1} for the left button.
     */
    private HashMap<String, String> buildParams(String position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("style", String.valueOf(1));
        return params;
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
     * Hides the bubble first, then opens the web window if there is a deeplink, then notifies the
     * listener. The hide only takes effect when the delegate is a BubbleController2; any other
     * delegate type throws ClassCastException at the cast.
     */
    public static void handleLeftClick(DualButtonBubble jbubble, String deeplink, BubbleItem.BubbleClickListener listener, View view) {
        BubbleDelegate delegate = jbubble.delegate;
        if (delegate != null) {
            ((BubbleController2) delegate).hideIfCurrent(jbubble.getRecord(), false, 0);
        }

        if (!TextUtils.isEmpty(deeplink)) {
            WebWindowParams webWindowParams = new WebWindowParams();
            // The deeplink travels in the channel field, and the message is sent with both integer
            // arguments set to zero.
            webWindowParams.channel = deeplink;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
        if (listener != null) {
            listener.onBubbleClick(BubbleItem.BubbleClickListener.CLICK_SECONDARY,
                    jbubble.buildParams("1"));
        }
    }

    /**
     * Follows the same order as handleLeftClick but reports CLICK_PRIMARY with position "2".
     */
    public static void handleRightClick(DualButtonBubble jbubble, String deeplink, BubbleItem.BubbleClickListener listener, View view) {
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
            listener.onBubbleClick(BubbleItem.BubbleClickListener.CLICK_PRIMARY,
                    jbubble.buildParams("2"));
        }
    }

    /**
     * Builds a rounded-rectangle fill. The primary button gets the purple-blue color and the other
     * button gets gray.
     */
    private Drawable createButtonBackground(boolean isPrimary) {
        float radius = ResourceUtil.dpToPx(getContext(), 10f);
        // RoundRectShape takes an x and y radius for each of the four corners, hence eight values,
        // all 10dp here.
        float[] radiuss = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        // Null inset arguments give a solid shape with no inner cut-out.
        RoundRectShape roundRectShape = new RoundRectShape(radiuss, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        if (isPrimary) {
            shapeDrawable.getPaint().setColor(ResourceUtil.getColor("default_purpleblue"));
        } else {
            shapeDrawable.getPaint().setColor(ResourceUtil.getColor("bubble_gray_button_color"));
        }
        // Anti-aliasing smooths the curved corner edges.
        shapeDrawable.getPaint().setAntiAlias(true);
        return shapeDrawable;
    }

    @Override
    public void refreshTheme() {
        messageView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        leftButton.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        Drawable leftButtonBackground = createButtonBackground(false);
        leftButton.setBackgroundDrawable(leftButtonBackground);

        rightButton.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        Drawable rightButtonBackground = createButtonBackground(true);
        rightButton.setBackgroundDrawable(rightButtonBackground);
    }
}

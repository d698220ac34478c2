/*
 * A Dialog subclass and its fluent Builder2 build a message dialog from the hc_view_style_dialog
 * layout, with an optional title row, up to two buttons and a content area that holds either text
 * or a custom view. Callers chain setters, which mostly just store values, and then call create.
 * create builds the dialog and inflates the root view once, applies every stored option to the
 * views and the window attributes, and shows the dialog unless the host Activity is finishing.
 * Builder2 keeps the dialog and the inflated views, so later calls to create, setMessage or
 * setCustomView update that same instance. show and dismiss swallow framework exceptions.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.utils.AppUtils;

public class HCDialog extends Dialog {

    /**
     * Back-reference that Builder2.create sets right after construction; each override below
     * checks it for null before touching it.
     */
    private Builder2 builder;

    protected HCDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    void setBuilder(Builder2 builder) {
        this.builder = builder;
    }

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is caught and dropped, so dismissing a dialog
        // that is gone or was never attached returns quietly.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != builder) {
            builder.getClass();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != builder) {
            builder.getClass();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        if (b) {
            if (null != builder) {
                builder.getClass();
            }
        }
        return b;
    }

    @Override
    public void show() {
        // As with dismiss, a failure inside the framework show is swallowed: the dialog stays
        // unshown and the caller gets no error.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    /**
     * Setters return this so calls can be chained. Nothing reaches the views until create runs,
     * except setMessage and setCustomView, which also update the views at once when create has
     * already inflated them.
     */
    public static class Builder2 {
        /**
         * Created on the first call to create and reused by every later create and by dismiss2.
         */
        HCDialog dialog;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean titleVisible = true;
        /**
         * 默认值
         */
        private int widthMode = Gravity.CENTER;
        private boolean fullWidth = false;
        private CharSequence message;
        /**
         * Set in the constructor and not read anywhere in this class.
         */
        int maxHeight = -1;

        private final Context context;
        HCMaxHeightLinearLayout contentLayout;
        private View messageContainer;
        private DialogInterface.OnCancelListener cancelListener;
        private View customView;

        private TextView rightButton, leftButton, bottomButton;
        private CharSequence rightButtonText, leftButtonText;
        /**
         * Opaque black doubles as the "not set" marker: create applies a text colour only when it
         * differs from 0xff000000, so passing black explicitly keeps the layout's own colour.
         * leftTextColor and messageTextColor work the same way.
         */
        private int rightTextColor = 0xff000000;
        /**
         * -1 means unset. create calls setTextSize, which reads the value as sp, only when the
         * size differs from -1; the left and message sizes follow the same rule.
         */
        private int rightTextSize = -1;
        private int leftTextColor = 0xff000000;
        private int leftTextSize = -1;
        private int messageTextSize = -1;
        private int messageTextColor = 0xff000000;
        private HCLayoutWatchFrameLayout rootView;

        private FrameLayout bottomContainer;

        /**
         * Created once per builder inside create and registered on the dialog window's decor view.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
        private TextView topLeftButton;
        private Drawable background;

        public Builder2(Context context) {
            this.context = context;
            // 80% of the display height, truncated: a 2340px screen gives (int) 1872.0 = 1872.
            this.maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8);
        }

        /**
         * Does nothing before create has built the dialog.
         */
        public void dismiss2() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * 内容区背景
         *
         * @param background
         */
        public Builder2 setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /**
         * {@link Dialog#setCancelable(boolean)}
         *
         * @param cancelable
         * @return this
         */
        public Builder2 setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * {@link Dialog#setCanceledOnTouchOutside(boolean)}
         *
         * @param canceled
         * @return this
         */
        public Builder2 setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder2 setCustomView(View view) {
            this.customView = view;
            // Before create the view is only stored, and create places it later; after create it
            // replaces the content area immediately.
            if (rootView != null && view != null) {
                replaceMessageView(view);
            }

            return this;
        }

        /**
         * 宽度模式
         *
         * @param mode
         * @return this
         */
        public Builder2 setWidthMode(int mode) {
            widthMode = mode;
            return this;
        }

        /**
         * 宽度铺满
         *
         * @param fullWidth
         * @return
         */
        public Builder2 setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder2 setMessage(CharSequence message) {
            this.message = message;
            // Applies only once create has inflated the layout; the text goes straight onto the
            // dialog_message view.
            if (rootView != null) {
                TextView messageTxt = rootView.findViewById(R.id.dialog_message);
                messageTxt.setText(message);
            }
            return this;
        }

        public Builder2 setMessageTextSize(int size) {
            this.messageTextSize = size;
            return this;
        }

        /**
         * The listener is stored in leftButtonListener. An empty or null text makes create hide
         * the left button entirely.
         */
        public Builder2 setLeftButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.leftButtonText = text;
            this.leftButtonListener = listener;
            return this;
        }

        public Builder2 setLeftTextColor(int leftTextColor) {
            this.leftTextColor = leftTextColor;
            return this;
        }

        public Builder2 setLeftTextSize(int leftTextSize) {
            this.leftTextSize = leftTextSize;
            return this;
        }

        public Builder2 setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Same as setLeftButton: empty or null text hides the right button in create.
         */
        public Builder2 setRightButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.rightButtonText = text;
            this.rightButtonListener = listener;
            return this;
        }

        public Builder2 setRightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        public Builder2 setRightTextSize(int sp) {
            this.rightTextSize = sp;
            return this;
        }

        public Builder2 setMessageTextColor(int messageTextColor) {
            this.messageTextColor = messageTextColor;
            return this;
        }


        /**
         * 设置标题是否可见  默认可见
         *
         * @param visible
         * @return
         */
        public Builder2 setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }


        /**
         * 创建dialog
         */
        public HCDialog create() {
            // The dialog is built once per builder; a repeat create reuses it and applies every
            // option again.
            if (dialog == null) {
                dialog = new HCDialog(context, R.style.HCNoTitleDialog);
                dialog.setBuilder(this);
            }
            HCDialog mbkDialog = dialog;
            mbkDialog.setCancelable(cancelable);

            mbkDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            mbkDialog.setOnCancelListener(cancelListener);
            // The cancel, dismiss and show listeners are set again on every create, so the cancel
            // listener stored last before create is the one used. setOnKeyListener(null) clears
            // any key handler.
            mbkDialog.setOnDismissListener(new DialogDismissListener(this));
            mbkDialog.setOnKeyListener(null);
            mbkDialog.setOnShowListener(new DialogShowListener(this));
            int dialog_layout = R.layout.hc_view_style_dialog;
            // Inflation, the content view and the layout hooks run only on the first create; later
            // calls look up the same views by id.
            if(rootView == null) {
                rootView = (HCLayoutWatchFrameLayout) View
                        .inflate(context, dialog_layout, null);
                contentLayout = rootView.findViewById(R.id.dialog_content_root_view);
                contentLayout.setBackgroundResource(R.drawable.shape_bg_hc_dialog_withcornor);
                messageContainer = rootView.findViewById(R.id.dialog_message_relativeLayout);
                mbkDialog.setContentView(rootView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootView.setOnLayoutListener(new WatchLayoutListener(this));

                Window window = dialog.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (layoutListener == null) {
                        layoutListener = new GlobalLayoutListener(this, decorView);
                    }
                    // Removing before adding stops the same listener instance from being
                    // registered twice on the decor view's tree observer.
                    decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }

            // Emptied and hidden on every create, so views left in the bottom container from
            // earlier use do not carry over.
            bottomContainer = rootView.findViewById(R.id.dialog_bottom_content_container);
            bottomContainer.removeAllViews();
            bottomContainer.setVisibility(View.GONE);
            ImageView closeBtn = rootView.findViewById(R.id.dialog_close);
            HCFixedEllipsizeTextView dialog_title_textView = rootView.findViewById(R.id.dialog_title);
            topLeftButton = rootView.findViewById(R.id.dialog_left_btn);

            View dialog_title_relative = rootView.findViewById(R.id.dialog_title_view);
            View dialog_title_line = rootView.findViewById(R.id.title_line);

            rightButton = rootView.findViewById(R.id.dialogRightBtn);
            leftButton = rootView.findViewById(R.id.dialogLeftBtn);
            bottomButton = rootView.findViewById(R.id.dialogBottomBtn);
            // Both button listeners receive the builder and the dialog. The bottom button may be
            // missing from the layout, hence its null check, and it starts hidden.
            rightButton.setOnClickListener(new PositiveClickListener(this, mbkDialog));
            rootView.setOnClickListener(null);
            leftButton.setOnClickListener(new NegativeClickListener(this, mbkDialog));
            if (bottomButton != null) {
                bottomButton.setOnClickListener(new CloseClickListener(this));
                bottomButton.setVisibility(View.GONE);
            }
            closeBtn.setOnClickListener(new DismissClickListener(this));
            if(topLeftButton != null){
                if(!TextUtils.isEmpty(null)){
                    topLeftButton.setVisibility(View.VISIBLE);
                    topLeftButton.setText(null);
                    topLeftButton.setOnClickListener(new LeftButtonClickListener(this));
                }else{
                    topLeftButton.setVisibility(View.GONE);
                }
            }
            closeBtn.setVisibility(View.GONE);
            // The title row follows setTitleVisible; the title text itself is cleared and centred
            // further down.
            dialog_title_relative.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
            dialog_title_line.setVisibility(TextUtils.isEmpty(null) ? View.GONE : View.VISIBLE);

            // A drawable from setBackground replaces the rounded-corner shape set during
            // inflation; without one, that shape stays.
            View dialogContent = this.contentLayout;
            if (this.background != null && dialogContent != null) {
                dialogContent.setBackgroundDrawable(this.background);
            }

            TextView rightBtn = rightButton;
            TextView leftBtn = leftButton;
            if (rightTextColor != 0xff000000) {
                rightBtn.setTextColor(rightTextColor);
            }
            if (rightTextSize != -1) {
                rightBtn.setTextSize(rightTextSize);
            }
            if (leftTextColor != 0xff000000) {
                leftBtn.setTextColor(leftTextColor);
            }
            if (leftTextSize != -1) {
                leftBtn.setTextSize(leftTextSize);
            }

            dialog_title_textView.setText(null);
            dialog_title_textView.setGravity(Gravity.CENTER);

            // A custom view takes over the content area. Otherwise the message text gets a 12dp
            // top margin, the optional size and colour, and horizontal centring.
            if (this.customView != null) {
                replaceMessageView(customView);

            } else {
                TextView messageTxt = rootView.findViewById(R.id.dialog_message);
                messageTxt.setText(message);
                if (messageTxt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) messageTxt.getLayoutParams());
                    params.setMargins(0, AppUtils.dp2px(context, 12), 0, 0);
                }
                if (messageTextSize != -1) {
                    messageTxt.setTextSize(messageTextSize);
                }
                if (messageTextColor != 0xff000000) {
                    messageTxt.setTextColor(messageTextColor);
                }
                messageTxt.setGravity(Gravity.CENTER_HORIZONTAL);

            }
            View dialogLine = rootView.findViewById(R.id.dialog_btnLayout);
            View dialogBtnPadding = rootView.findViewById(R.id.dialogBtnPadding);

            // The button row shows when either button has text. The spacer between the buttons
            // shows only when both have text or neither does. Example: with only the right text
            // set, the row is visible, the spacer is gone, the right button is visible and the
            // left one is gone.
            if (TextUtils.isEmpty(rightButtonText) && TextUtils.isEmpty(leftButtonText)) {
                dialogLine.setVisibility(View.GONE);
            } else {
                dialogLine.setVisibility(View.VISIBLE);
            }
            if ((TextUtils.isEmpty(rightButtonText) && !TextUtils.isEmpty(leftButtonText))
                    || (!TextUtils.isEmpty(rightButtonText) && TextUtils.isEmpty(leftButtonText))) {
                dialogBtnPadding.setVisibility(View.GONE);
            } else {
                dialogBtnPadding.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(rightButtonText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightButtonText);
            }
            if (TextUtils.isEmpty(leftButtonText)) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftButtonText);
            }

            final Window mbkDialogWindow;
            if ((mbkDialogWindow = mbkDialog.getWindow()) != null) {

                WindowManager.LayoutParams attributes = mbkDialogWindow.getAttributes();
                // Height always wraps the content; width and gravity come from widthMode.
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

                switch (widthMode) {
                    // Example: on a 1080px-wide screen where 32dp converts to 96px, the width is
                    // 1080 - 96 = 984.
                    case 16777216: // 两边各16dp
                        attributes.width = AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 32);
                        attributes.gravity = Gravity.CENTER_VERTICAL;
                        break;
                    // At the same density 70dp is 210px, so the width is 1080 - 210 = 870.
                    case 8:  // 两边各35dp
                        attributes.width = AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 70);
                        attributes.gravity = Gravity.CENTER_VERTICAL;
                        break;
                    // Pins the dialog to the top of the screen at full width.
                    case Gravity.TOP:
                        attributes.gravity = Gravity.TOP;
                        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        break;
                    // The width wraps the content, centred vertically.
                    case 9:
                        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER_VERTICAL;
                        break;
                    // Truncated product: a 1080px screen gives (int) (1080 * 0.8f) = 864.
                    case Gravity.CENTER:  // 宽度为屏幕80%
                        attributes.width = (int) (AppUtils.getScreenWidth(context) * 0.8f);
                        attributes.gravity = Gravity.CENTER_VERTICAL;
                        break;
                    // Any other mode, Gravity.BOTTOM for instance, docks the dialog to the bottom
                    // at full width.
                    default:
                        attributes.gravity = Gravity.BOTTOM;
                        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        break;
                }

                mbkDialogWindow.setAttributes(attributes);
            }

            try {
                // show is skipped only when the context is an Activity that is finishing; any
                // other context shows the dialog. The dialog is returned either way.
                if (context == null || !(context instanceof Activity)
                        || !((Activity) context).isFinishing()) {
                    mbkDialog.show();

                    Window mbkDialogWindow2;
                    if ((mbkDialogWindow2 = mbkDialog.getWindow()) != null) {
                        WindowManager.LayoutParams attributes = mbkDialogWindow2.getAttributes();
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // fullWidth is applied after show. It overrides the width chosen by
                        // widthMode with MATCH_PARENT, while the height stays WRAP_CONTENT.
                        if (fullWidth) {
                            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            dialog.getWindow().setAttributes(attributes);
                        }
                    }

                }
            } catch (Exception e) {
            }
            return mbkDialog;
        }

        /**
         * Package-visible, so the click listener classes that receive this builder can read them.
         */
        DialogInterface.OnClickListener rightButtonListener;
        DialogInterface.OnClickListener leftButtonListener;

        /**
         * Puts the view into the content container at full size. It first clears the container and
         * detaches the view from any current parent, because Android will not add a view that
         * already has a parent.
         */
        private void replaceMessageView(View view) {
            if (rootView != null && view != null) {

                ViewGroup dialog_message_relative = rootView.findViewById(R.id.dialog_message_relativeLayout);
                if (dialog_message_relative != null) {
                    dialog_message_relative.removeAllViews();
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    if (null != viewGroup) {
                        viewGroup.removeView(view);
                    }
                    dialog_message_relative.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                }
            }
        }

    }


}

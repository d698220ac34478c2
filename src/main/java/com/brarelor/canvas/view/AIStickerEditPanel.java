/*
 * Shows a full-screen overlay for editing sticker text. A blurred copy of the given bitmap lies
 * under a dimming layer, with an AIStickerEditText on top, since children are added in that order.
 * After a 50 ms delay the field becomes visible, takes focus and opens the soft keyboard. When the
 * field reports that the keyboard has hidden, the panel removes itself from its parent and hands
 * the current text to the close listener. If no close listener is set, hiding the keyboard does
 * nothing and the panel stays.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

import app.context2.AppContextHolder;

public class AIStickerEditPanel extends FrameLayout {

    /**
     * Receives the final text when the panel closes; the text is an empty string when the field is
     * empty.
     */
    public interface AIStickerEditTextCloseListener {
        void onTextChange(String text);
    }

    /**
     * AIStickerEditText calls these when it sees the keyboard appear or disappear.
     */
    public interface AIStickerEditTextInputKeyListener {
        void onShow();

        void onHide();
    }

    public FrameLayout bgLayout;
    public AIStickerEditText mAIStickerEditText;
    public ImageView imageView;


    public AIStickerEditPanel(@NonNull Context context,
                              String text, Bitmap bitmap) {
        super(context);
        setBackgroundColor(ResourceUtil.getColorWithAlpha("Icon_Black",0.9f));
        mAIStickerEditText = new AIStickerEditText(getContext());
        mAIStickerEditText.setTextColor(ResourceUtil.getColor("Icon_White"));
        mAIStickerEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mAIStickerEditText.setMinHeight(DimenUtil.dpToPx(42));
        mAIStickerEditText.setHintTextColor(ResourceUtil.getColorWithAlpha("White_Constant",0.25f));
        if (!TextUtils.isEmpty(text)) {

            // Any failure while setting the text or cursor is swallowed, so the field keeps
            // whatever was set before it.
            try {
                // The placeholder string is shown as a hint, not as text, so reopening an unedited
                // sticker starts with an empty field.
                if ("请输入文字".equals(text)) {
                    mAIStickerEditText.setHint(text);
                    mAIStickerEditText.setSelection(0);
                }else{
                    mAIStickerEditText.setText(text);
                    mAIStickerEditText.setSelection(text.length());
                }

            } catch (Throwable throwable) {
            }

        } else {
            mAIStickerEditText.setHint("请输入文字");
            mAIStickerEditText.setSelection(0);
        }
        mAIStickerEditText.setListener(new AIStickerEditTextInputKeyListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

                // The getParent check makes a second hide after removal do nothing; the text is
                // read before the panel detaches.
                if (getParent() != null && mListener != null) {
                    String _text = "";
                    if (mAIStickerEditText.getText() != null && !TextUtils.isEmpty(mAIStickerEditText.getText().toString())) {
                        _text = mAIStickerEditText.getText().toString();
                    }
                    ((ViewGroup) getParent()).removeView(AIStickerEditPanel.this);
                    mListener.onTextChange(_text);
                }
            }
        });
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams img_layout_params = new LayoutParams(-1, -1);
        img_layout_params.gravity = Gravity.TOP;
        addView(imageView,img_layout_params);
        // A recycled bitmap is not loaded; the image view stays visible either way and is empty in
        // that case.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setVisibility(VISIBLE);
            // Loads at full original size and blurs with BlurTransformation; the application
            // context ties the request to the app rather than to this view.
            Glide.with(AppContextHolder.getContext()).asBitmap().load(bitmap)
                    .override(Target.SIZE_ORIGINAL)
                    .transform(new BlurTransformation()).into(imageView);
        } else {
            imageView.setVisibility(VISIBLE);
        }
        bgLayout = new FrameLayout(getContext());
        bgLayout.setBackgroundColor(ResourceUtil.getColorWithAlpha("Icon_Black",0.3f));
        //居中显示
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(bgLayout, bgParams);
        //居中显示
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mAIStickerEditText, layoutParams);
        // Hidden until the delayed task below makes it visible.
        mAIStickerEditText.setVisibility(INVISIBLE);
        //在 addView 之后，setVisibility 之后执行
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // Runs 50 ms after construction. Focus plus showSoftInput opens the keyboard,
                // which the field's layout listener then detects.
                mAIStickerEditText.setVisibility(VISIBLE);
                mAIStickerEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mAIStickerEditText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mAIStickerEditText, 0);
            }
        }, 50);
    }

    /**
     * Stays null until the setter is called, and the hide handler checks for that.
     */
    public AIStickerEditTextCloseListener mListener;

    public void setAIStickerEditTextCloseListener(AIStickerEditTextCloseListener stickerClickListener) {
        mListener = stickerClickListener;
    }
}

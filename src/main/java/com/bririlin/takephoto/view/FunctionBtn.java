/*
 * Composes an icon-and-label button by inflating the uapp_function_btn layout into itself. It
 * keeps the ImageView and TextView it finds, so callers can change the picture, the text and the
 * text color afterwards.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class FunctionBtn extends FrameLayout {
    private ImageView icon;
    private TextView label;

    public FunctionBtn(Context context) {
        super(context);
        initView();
    }

    public FunctionBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // attachToRoot is true, so the inflated views become children of this FrameLayout. The
        // layout must contain the ids image and text, or the later setters hit null fields.
        LayoutInflater.from(getContext()).inflate(R.layout.uapp_function_btn, this, true);
        icon = findViewById(R.id.image);
        label = findViewById(R.id.text);
    }

    public void setImageDrawable(int drawableId){
        icon.setImageResource(drawableId);
    }

    public void setText(CharSequence text){
        label.setText(text);
    }


    public void  setTextColor(int color){
        label.setTextColor(color);
    }



    public void setImageDrawable(Drawable drawable){
        icon.setImageDrawable(drawable);
    }
}

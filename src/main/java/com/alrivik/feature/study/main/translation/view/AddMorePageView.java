/*
 * Provides a placeholder page for the image preview pager that offers to add another picture. The
 * constructor builds a bordered card with a centered icon and label. Taps on the card are
 * forwarded to an external listener set through setClickListener. The pager calls
 * switchImageContext to bind the card to its AddMorePage model, and that sets the position that
 * getIndex reports. The active, show and hide hooks change nothing, because this page has no
 * per-state behavior.
 */
package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.imgpreview.AddMorePage;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import click.SafeClickListener;

public class AddMorePageView extends StatefulPageView {

    /**
     * Stays -1 until switchImageContext assigns a position, so getIndex returns -1 for an unbound
     * page.
     */
    private int index = -1;
    /**
     * May be null. Clicks made before a listener is set are ignored.
     */
    private View.OnClickListener clickListener;

    public AddMorePageView(@NonNull Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Content draws its own thin border around everything placed inside it.
        ViewGroup contentContainer = new Content(context);
        // 内容
        FrameLayout contentView = new FrameLayout(context);
        contentContainer.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout verticalLayout = new LinearLayout(context);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.screen_one_more_pic_icon);
        int size24 = DimenUtil.dp(24);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size24, size24);
        params.gravity = Gravity.CENTER;
        verticalLayout.addView(imageView, params);
        TextView tvNew = new TextView(context);
        tvNew.setText(ResourceUtil.getString(R.string.AddMorePageView_db622ddd));
        tvNew.setTextSize(14);
        tvNew.setTextColor(Color.parseColor("#222222"));
        tvNew.setTypeface(Typeface.DEFAULT_BOLD);
        tvNew.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = DimenUtil.dp(4);
        verticalLayout.addView(tvNew, params1);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentView.addView(verticalLayout, layoutParams);
        TextView tvMove = new TextView(context);
        tvMove.setTextSize(12);
        // Alpha 0x10 makes this a very faint black. The view also starts GONE.
        tvMove.setTextColor(Color.parseColor("#10000000"));
        tvMove.setGravity(Gravity.CENTER);
        tvMove.setText(ResourceUtil.getString(R.string.AddMorePageView_2addc870));
        tvMove.setTypeface(Typeface.DEFAULT_BOLD);
        int height = DimenUtil.dp(60);
        FrameLayout.LayoutParams paramsMove = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        paramsMove.gravity = Gravity.BOTTOM;
        tvMove.setVisibility(View.GONE);
        contentContainer.addView(tvMove, paramsMove);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 20dp side margins and 30dp top and bottom margins inset the bordered card inside the
        // full-size page.
        frameLayoutParams.leftMargin = DimenUtil.dp(20);
        frameLayoutParams.rightMargin = DimenUtil.dp(20);
        frameLayoutParams.topMargin = DimenUtil.dp(30);
        frameLayoutParams.bottomMargin = DimenUtil.dp(30);
        addView(contentContainer, frameLayoutParams);
        setBackgroundColor(Color.TRANSPARENT);


        // Only the inner content area takes the click, not the margins around the card.
        contentView.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(View v) {
                // The listener is read at click time, so a listener set after construction still
                // receives clicks.
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The page looks the same whether active or not, so there is nothing to update.
     */
    @Override
    protected void setActive(boolean isActive) {

    }

    @Override
    protected void onPageShow() {

    }

    @Override
    protected void onPageHide() {

    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void switchImageContext(@NonNull PagePreviewViewModelBase pagePreviewViewModelBase, int index, boolean isActive) {
        // Callers must pass an AddMorePage. Any other model subclass fails this cast with a
        // ClassCastException.
        AddMorePage addMorePage = (AddMorePage) pagePreviewViewModelBase;
        // The pager later reads this value through getIndex.
        this.index = index;
    }

    private static class Content extends FrameLayout {

        /**
         * The stroke style, 1px width and alpha 0x08 give an outline only, with no fill.
         */
        private final Paint paint = new Paint();
        private final Rect borderRect;

        public Content(@NonNull Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ResourceUtil.px(1));
            paint.setColor(Color.parseColor("#08000000"));
            borderRect = new Rect();
            // FrameLayout skips onDraw by default. Without this call the border would never be
            // painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int size1 = DimenUtil.dp(1);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The 1dp inset keeps the stroke inside the view bounds. For example, at density 2
            // with a 300px width, the rectangle spans 2 to 298.
            borderRect.set(size1, size1, width - size1, height - size1);
            canvas.drawRect(borderRect, paint);
        }
    }


}

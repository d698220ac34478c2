/*
 * A pager page that shows an "add more" tile instead of an image. It draws a centred 24dp icon
 * over a bold 14sp label inside a bordered Content frame, which is inset 20dp at the sides and
 * 30dp at the top and bottom on a light grey page background. Tapping the middle area emits "last"
 * on the view model's addMoreEvent. The page's only state is the index that switchImageContext
 * hands in, so the pager adapter can match this page against its current position.
 */
package com.alrivik.feature.study.edit.imgpreview;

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
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;

import com.alrivik.ui.resource.ResourceUtil;
import click.SafeClickListener;
import app.sysinfo.DimenUtil;

class AddMorePageView extends StatefulPageView {

    /**
     * Stays -1 until switchImageContext runs, so before that getIndex never equals a valid pager
     * position and the adapter never activates this page.
     */
    private int pageIndex = -1;
    @NonNull
    private final CyleRioViewModel viewModel;

    public AddMorePageView(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        Content content = new Content(context);
        // The middle frame fills the content area, so the whole tile inside the border is the tap
        // target and not just the icon and label.
        FrameLayout middle = new FrameLayout(context);
        int padding = ResourceUtil.sDensityDpi;
        content.addView(middle, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.screen_one_more_pic_icon);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24F), DimenUtil.dpToPx(24F));
        imageParam.gravity = Gravity.CENTER;
        container.addView(imageView, imageParam);

        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.AddMorePageView_33ec1944));
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimenUtil.dpToPx(4F);
        container.addView(textView, textParams);

        FrameLayout.LayoutParams containerPara = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerPara.gravity = Gravity.CENTER;

        middle.addView(container, containerPara);

        // The bottom tip is a 60dp strip across the full width that starts GONE, so its click
        // listener fires only while some caller makes it visible.
        TextView appendTips = new TextView(context);
        appendTips.setTextSize(12);
        appendTips.setTextColor(Color.parseColor("#10000000"));
        appendTips.setGravity(Gravity.CENTER);
        appendTips.setText(ResourceUtil.getString(R.string.AddMorePageView_c8691150));
        appendTips.setTypeface(Typeface.DEFAULT_BOLD);
        int h = DimenUtil.dpToPx(60F);
        FrameLayout.LayoutParams appendTipsParams = new FrameLayout.LayoutParams(-1, h);
        appendTipsParams.gravity = Gravity.BOTTOM;
        appendTips.setVisibility(GONE);
        content.addView(appendTips, appendTipsParams);

        // The 20dp and 30dp margins leave a band of the #F2F3F8 page background showing around the
        // bordered tile.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -1);
        contentParams.leftMargin = contentParams.rightMargin = DimenUtil.dpToPx(20F);
        contentParams.topMargin = contentParams.bottomMargin = DimenUtil.dpToPx(30F);
        addView(content, contentParams);
        setBackgroundColor(Color.parseColor("#F2F3F8"));

        // Emits the literal "last" on addMoreEvent; whatever listens on that event decides where
        // the new pages go.
        middle.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewModel.addMoreEvent.emit("last");
            }
        });
        appendTips.setOnClickListener(v -> viewModel.getAddMoreTipsEvent().emit(null));
    }

    /**
     * The adapter still calls setActive, onPageShow and onPageHide as this page enters and leaves
     * the pager; the tile has no state to start or stop, so these are empty.
     */
    @Override
    protected void setActive(boolean active) {

    }

    @Override
    protected void onPageShow() {

    }

    @Override
    protected void onPageHide() {

    }

    @Override
    public int getIndex() {
        return pageIndex;
    }

    @Override
    public void switchImageContext(@NonNull PagePreviewViewModelBase dataSource, int pageIndex, boolean isOperation) {
        AddMorePage data = (AddMorePage) dataSource;
        this.pageIndex = pageIndex;

    }

    /**
     * Frame that draws a thin translucent rectangle border just inside its own edges, behind its
     * children.
     */
    private static class Content extends FrameLayout {

        private final Paint strokePaint = new Paint();

        private final Rect borderRect;

        public Content(@NonNull Context context) {
            super(context);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(ResourceUtil.convertDipToPixels(1));
            strokePaint.setColor(Color.parseColor("#08000000"));
            borderRect = new Rect();
            // FrameLayout skips onDraw by default, so without this call the border would never be
            // drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int padding = ResourceUtil.sDensityDpi;
            int px = DimenUtil.dpToPx(1F);
            int py = DimenUtil.dpToPx(1F);
            // The rectangle is inset 1dp on each side because half of a stroke lies outside its
            // path. For example, at 3px per dp a 400x600 frame gets the rect (3,3,397,597), so the
            // 3px-wide stroke runs from 1.5px to 4.5px and is not clipped at the edge.
            int right = getMeasuredWidth() - px;
            int bottom = getMeasuredHeight() - py;
            Rect rect = borderRect;
            rect.set(px, py, right, bottom);
            canvas.drawRect(rect, strokePaint);
        }

    }

}

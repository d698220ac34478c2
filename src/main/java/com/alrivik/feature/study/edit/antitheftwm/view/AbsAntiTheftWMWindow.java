/*
 * Shows the first page image with a live watermark overlay and keeps the view model's watermark
 * config in step with user input. The constructor builds the views through the subclass header and
 * footer hooks and starts a background decode in setData. It then wires the view model observers
 * in initEvents. A one-shot future completes once the image is laid out and its on-screen bounds
 * are published; only then does any preset text from the context become the initial config. Text
 * and style changes all pass through refreshItemFromInput to applyItem, which updates the view
 * model and redraws the overlay only when the config differs. ImageLayout sizes the overlay to the
 * image's displayed rectangle.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import app.camera.brightness.BarStateListener;
import app.stat4.ExtraPageInfo;
import app.support.MainThreadExecutor;
import app.sysinfo.ScreenUtil;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftStatReporter;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftWatermarkPainter;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

@SuppressLint("ViewConstructor")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class AbsAntiTheftWMWindow extends AbsWindow implements BarStateListener, ExtraPageInfo {

    /**
     * Completes true once the image's on-screen bounds are published, and false if decoding fails
     * or the image view lacks a drawable or matrix at layout. It stays pending until a layout with
     * a nonzero window width happens.
     */
    private final ListenableFuture<Boolean> bitmapLayoutFuture;
    /**
     * Assigned synchronously, because getFuture runs the resolver inside the constructor; it is
     * therefore set before setData's background task can use it.
     */
    private CallbackToFutureAdapter.Completer<Boolean> bitmapCompleter;

    protected WatermarkLayout watermarkLayout;
    protected FrameLayout container;
    protected ImageView imageView;
    protected CameraLoadingView loadingView;

    protected ImageLayout imageLayout;
    protected final AntiTheftViewModel viewModel;
    protected final AntiTheftContext antiTheftContext;
    protected LifecycleOwner lifecycleOwner;

    public AbsAntiTheftWMWindow(Context context, AntiTheftContext antiTheftContext, AntiTheftViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        bitmapLayoutFuture = CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Boolean>() {
            @Override
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Boolean> completer) throws Exception {
                bitmapCompleter = completer;
                return "bitmap layout finish";
            }
        });
        setWindowGroup("camera");
        setWindowNickName("anti_theft");
        this.antiTheftContext = antiTheftContext;
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setColor(Color.WHITE);
        setWindowStatusBarMode(0);
        // Order matters: initContent creates imageView and watermarkLayout, which setData, the
        // observers and applyItem all dereference.
        initContent(context, antiTheftContext, viewModel);
        setData(antiTheftContext);
        initEvents();
        if (!TextUtils.isEmpty(antiTheftContext.getText())) {
            // The listener runs on the main thread. It does nothing if the layout failed or a
            // config already exists, so the preset text never replaces a config set earlier.
            getBitmapFirstLayoutFuture().addListener(() -> {
                try {
                    if (!getBitmapFirstLayoutFuture().get()) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                AntiTheftViewModel viewModel1 = this.viewModel;
                if (viewModel1.getConfig().getValue() != null) {
                    return;
                }
                WatermarkConfig item = createItem(antiTheftContext.getText());
                // Setting the text also fires the text observer, which calls refreshItemFromInput
                // as well.
                viewModel1.getWatermarkText().setValue(antiTheftContext.getText());
                applyItem(item);
            }, MainThreadExecutor.getInstance());
        }
        AntiTheftStatReporter.reportPageShow(antiTheftContext);
    }

    /**
     * Empty or null text removes the watermark; otherwise a new config is built from the text and
     * the current style values.
     */
    private void refreshItemFromInput() {
        String text = this.viewModel.getWatermarkText().getValue();
        if (TextUtils.isEmpty(text)) {
            this.applyItem(null);
        } else {
            this.applyItem(this.createItem(text));
        }
    }

    private void applyItem(WatermarkConfig item) {
        AntiTheftViewModel vm = this.viewModel;
        WatermarkConfig current = vm.getConfig().getValue();
        // A same reference, an equal config or null over null returns early, which avoids
        // redundant view model updates and redraws.
        if (item == current || (item != null && item.equals(current))) {
            return;
        }
        vm.updateConfig(item);
        // Posted to the overlay's queue so that setItem and its invalidate run on the UI thread.
        this.watermarkLayout.post(() -> this.watermarkLayout.setItem(item));
    }

    private ListenableFuture<Boolean> getBitmapFirstLayoutFuture() {
        return bitmapLayoutFuture;
    }

    public static void onSetTextEvent(AbsAntiTheftWMWindow window, String value) {
        // Empty input is ignored here, whereas onChangeTextEvent removes the watermark for empty
        // input.
        if (TextUtils.isEmpty(value)) return;
        window.viewModel.getWatermarkText().setValue(value);
        window.refreshItemFromInput();
    }

    public static void onChangeTextEvent(AbsAntiTheftWMWindow window, String value) {
        // The change flag is recorded even when the new text is empty.
        window.antiTheftContext.setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_TEXT, true);
        if (TextUtils.isEmpty(value)) {
            window.applyItem(null);
        } else {
            window.viewModel.getWatermarkText().setValue(value);
            window.refreshItemFromInput();
        }
    }

    private void setData(AntiTheftContext context) {
        ThreadManager.runInBackground(() -> {
            // Decoding runs off the main thread and is scaled to the screen width; a null result
            // fails the layout future at once.
            Bitmap bitmap = ProImageUtils.decodeScaled(context.getFirstItemText(), ScreenUtil.getScreenWidth());
            if (bitmap == null) {
                this.bitmapCompleter.set(false);
                return;
            }
            try {
                // postValue is used because this runs off the main thread; a size lookup failure
                // is swallowed so that the preview still shows.
                int[] center = LegacyImageUtils.getImageSize(context.getFirstItemText());
                this.viewModel.getCenter().postValue(center);
            } catch (Exception ignored) {}
            imageView.post(() -> {
                imageView.setImageBitmap(bitmap);
                imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // This is the window's measured width, not the image view's; the first
                        // layout with a nonzero width is the one that counts.
                        int measuredWidth = getMeasuredWidth();
                        if (measuredWidth > 0) {
                            if (imageView.getDrawable() != null && imageView.getImageMatrix() != null) {
                                RectF rectF = new RectF();
                                rectF.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                // The FIT_CENTER matrix maps bitmap pixels to view coordinates.
                                // For example, a 1000×500 bitmap in a 500×800 view maps to a
                                // 500×250 rectangle spanning top 275 to bottom 525.
                                imageView.getImageMatrix().mapRect(rectF);
                                viewModel.getBounds().setValue(rectF);
                                bitmapCompleter.set(true);
                            } else {
                                bitmapCompleter.set(false);
                            }
                            // Removed after the first counted layout, so the completer is set only
                            // once from here.
                            imageView.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            });
        });
    }

    protected void initContent(Context context, AntiTheftContext antiTheftContext, AntiTheftViewModel viewModel) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addHeaderView(linearLayout);

        container = new FrameLayout(context);
        imageLayout = new ImageLayout(context);
        String bgStr = "#F2F2F2";
        container.setBackgroundColor(Color.parseColor(bgStr));
        // -1 is MATCH_PARENT, so the image layout fills the grey container in both directions.
        container.addView(imageLayout, new FrameLayout.LayoutParams(-1, -1));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLayout.setImageView(imageView);
        watermarkLayout = new WatermarkLayout(context);
        imageLayout.setWatermarkLayout(watermarkLayout);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(-1, -1);
        vp.weight = 1;
        linearLayout.addView(container, vp);
        addFooterView(linearLayout);

        loadingView = new CameraLoadingView(context);
        // Added after the content so it draws on top; it stays hidden until the view model's text
        // becomes non-empty.
        loadingView.hide();
        getLayerContainer().addView(linearLayout, -1, -1);
        getLayerContainer().addView(loadingView, -1, -1);
    }

    @Override
    public void onRelease() {
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            // The image view is cleared before recycling, so that it never draws a recycled
            // bitmap.
            imageView.setImageBitmap(null);
            if (drawable != null && drawable.getBitmap() != null) {
                drawable.getBitmap().recycle();
            }
        }
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public String getPageName() {
        return "page_visual_fangdao";
    }

    @Override
    public String getSpm() {
        return "visual.fangdao";
    }

    public WatermarkLayout getWatermarkLayout() {
        return watermarkLayout;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    public WatermarkConfig createItem(String text) {
        WatermarkConfig item = new WatermarkConfig();
        item.setText(text);
        item.setSize(this.viewModel.getWidth().getValue());
        item.setAlpha(this.viewModel.getHeight().getValue());
        item.setColor(this.viewModel.getAlpha().getValue());
        return item;
    }

    /**
     * Draws nothing while its config is null, so setItem(null) clears the overlay on the next
     * draw.
     */
    public static class WatermarkLayout extends View {
        private WatermarkConfig item;
        private final AntiTheftWatermarkPainter painter = new AntiTheftWatermarkPainter();

        public WatermarkLayout(Context context) {
            super(context);
        }

        public void setItem(WatermarkConfig item) {
            this.item = item;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            WatermarkConfig item = this.item;
            if (item == null) {
                return;
            }
            painter.drawWatermark(item, canvas);
        }
    }

    /**
     * Only layout is customized; measuring uses FrameLayout's default, and both children are
     * assumed set before the first layout.
     */
    public static class ImageLayout extends FrameLayout {
        private ImageView imageView;
        private WatermarkLayout watermarkLayout;
        private final RectF imageBounds = new RectF();

        public ImageLayout(@NonNull Context context) {
            super(context);
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            this.addView(imageView, lp);
        }

        public void setWatermarkLayout(WatermarkLayout watermarkLayout) {
            this.watermarkLayout = watermarkLayout;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            this.addView(watermarkLayout, lp);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The image view is laid out first, so its matrix matches the new size before the
            // bitmap rectangle is mapped through it.
            imageView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            Drawable drawable = imageView.getDrawable();
            RectF bounds = imageBounds;
            bounds.setEmpty();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                bounds.set(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
                imageView.getImageMatrix().mapRect(bounds);
                // Float bounds are truncated to ints, so the overlay can be up to one pixel
                // smaller than the drawn image; without a bitmap drawable it covers the whole
                // layout.
                watermarkLayout.layout((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            } else {
                watermarkLayout.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    protected void initEvents() {
        AntiTheftViewModel viewModel = this.viewModel;
        // Each style or text change rebuilds the config from the current values; applyItem drops a
        // result that equals the current config.
        viewModel.getAlpha().observe(this.lifecycleOwner, integer -> refreshItemFromInput());
        viewModel.getWidth().observe(this.lifecycleOwner, integer -> refreshItemFromInput());
        viewModel.getHeight().observe(this.lifecycleOwner, integer -> refreshItemFromInput());
        viewModel.getWatermarkText().observe(this.lifecycleOwner, text -> refreshItemFromInput());
        // Dismiss removes the watermark but leaves the stored text, so a later style change brings
        // it back.
        viewModel.getDismissEvent().observeEvent(this.lifecycleOwner, __ -> {
            AntiTheftStatReporter.reportEliminateClick(antiTheftContext);
            applyItem(null);
        });
        viewModel.getRefreshEvent().observeEvent(this.lifecycleOwner, __ -> {
            AntiTheftStatReporter.reportModifyClick(antiTheftContext);
            // The edit dialog is prefilled with the current text, while the add dialog opens empty
            // and uses the confirm listener.
            String text = viewModel.getWatermarkText().getValue();
            WatermarkInputDialog dialog = new WatermarkInputDialog(this.getContext(), text);
            dialog.setListener(new AbsWindowInputListener(this));
            dialog.show();
        });
        viewModel.getClearEvent().observeEvent(this.lifecycleOwner, __ -> {
            AntiTheftStatReporter.reportAddWatermarkClick(antiTheftContext);
            WatermarkInputDialog dialog = new WatermarkInputDialog(this.getContext(), null);
            dialog.setListener(new AbsWindowConfirmListener(this));
            dialog.show();
        });
        // The view model's text drives the loading overlay: non-empty text shows the overlay with
        // that message, and empty text hides it.
        viewModel.getText().observe(this.lifecycleOwner, text -> {
            if (TextUtils.isEmpty(text)) {
                this.loadingView.hide();
            } else {
                this.loadingView.setLoadingText(text);
                this.loadingView.show();
            }
        });
    }

    /**
     * Both hooks are called from initContent during the base constructor, before any subclass
     * field initializers have run.
     */
    public abstract void addFooterView(LinearLayout container);

    public abstract void addHeaderView(LinearLayout container);
}

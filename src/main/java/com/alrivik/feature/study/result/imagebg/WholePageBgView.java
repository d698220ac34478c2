/*
 * Shows a captured page image with selectable highlight areas, a close button and a page counter,
 * and links them to the result presenter kept in a ResultPopHolder. The constructor builds the
 * child views and starts loading the image from the request's cache or from its legacy tag. The
 * cache can hold a file loaded by Glide, JPEG bytes decoded in a posted task, or a ready bitmap. A
 * broadcast receiver follows swiper page changes: it updates the counter and asks the presenter to
 * show that page. Crop edits go back to the presenter through SelectionChangeListener. onRelease
 * unregisters the receiver that the constructor registers.
 */
package com.alrivik.feature.study.result.imagebg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.result.CameraResultBuilder.RequestResultBuilder;
import com.alrivik.feature.study.result.CameraResultHost;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheItem.BitmapCache;
import com.alrivik.brivanix.cache.CacheItem.FileCache;
import com.alrivik.brivanix.cache.CacheItem.JpegCache;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.jsbridge2.MelriLioApiHandler.LoadUrlOptions;
import app.jssdk.ResultCallback;
import app.sysinfo.DimenUtil;

import java.util.List;

import org.json.JSONObject;

public class WholePageBgView extends FrameLayout implements CameraResultHost, HighlightView.SelectedListener {

    public static final int DEFAULT_PAGE_INDEX = 0;

    /**
     * Read on each use, because its popPage can change after construction.
     */
    private ResultPopHolder resultHolder;
    private Context context;

    private TextView pageIndexText;

    private HighlightView highlightView;

    private ImageView closeButton;

    /**
     * Supplies the image source, either a cache or a legacy tag, at construction.
     */
    private RequestResultBuilder pageData;
    /**
     * Page total for the counter, kept because broadcasts pass only an index; it stays 0 until
     * setPageIndicator runs.
     */
    private int pageCount = 0;

    /**
     * Angle in degrees that HighlightAreasRunnable applies after loadImage; it is set through
     * setRotate, and the default 0 means no rotation.
     */
    private int rotate;

    // Follows page changes of the result swiper.
    public class UpdateHightLightBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context1, Intent intent) {
            if ("update_swiper_page_idx_action".equals(intent.getAction())) {
                // If the extra is missing, page 0 is used.
                int pageIndex = intent.getIntExtra("select_swiper_key", DEFAULT_PAGE_INDEX);
                // Reuses the count stored by the last setPageIndicator call.
                updatePageIndex(pageIndex);
                // Goes through dispatchPageIndex, which checks resultHolder and popPage for null.
                dispatchPageIndex(pageIndex);
            }
        }
    }
    /**
     * Non-null from construction until onRelease, which sets it to null once unregistered.
     */
    private UpdateHightLightBroadcast updateReceiver;
    private IntentFilter updateFilter;

    public WholePageBgView(@NonNull Context context, @NonNull RequestResultBuilder pageData,
                           ResultPopHolder resultHolder) {
        super(context);
        this.context = context;
        this.resultHolder = resultHolder;
        this.pageData = pageData;
        highlightView = new HighlightView(context, null);
        // The highlight view fills the frame between a 50dp top margin and a 170dp bottom margin,
        // and the image is fitted and centered inside it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int bottomInset = ResourceUtil.bottomInset;
        lp.topMargin = DimenUtil.dpToPx(50);
        lp.gravity = Gravity.TOP;
        lp.bottomMargin = DimenUtil.dpToPx(170);
        highlightView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        highlightView.setAdjustViewBounds(true);
        addView(highlightView, lp);


        // The close button is a 28dp round button with 3dp padding, drawn on a translucent black
        // oval near the top-left.
        int size = DimenUtil.dpToPx(28);
        int padding = DimenUtil.dpToPx(3);
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(0x67000000);
        oval.getPaint().setStyle(Paint.Style.FILL);
        closeButton = new ImageView(context);
        lp = new LayoutParams(size, size);
        lp.gravity = Gravity.LEFT;
        lp.topMargin = DimenUtil.dpToPx(14);
        lp.leftMargin = DimenUtil.dpToPx(26);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setImageBitmap(ResourceUtil.getBitmap("top_toolbar_close.png"));
        closeButton.setBackground(oval);
        addView(closeButton, lp);
        closeButton.setOnClickListener(view -> {
            resultHolder.popPage.exitResult();
        });

        // The cache takes precedence over the legacy tag; an invalid cache loads nothing, and the
        // tag is not tried in that case.
        if (this.pageData.getCache() != null) {
            CacheItem cache = this.pageData.getCache();
            if (cache.isValid()) {
                if (cache instanceof FileCache) {
                    FileCache fc = (FileCache) cache;
                    // Glide decodes the file, and WholePageImageTargetAlt posts the result to the
                    // highlight view.
                    Glide.with(AppContextHolder.getContext()).asBitmap().load(fc.getFilePath()).into(new WholePageImageTargetAlt(this));
                } else if (cache instanceof JpegCache) {
                    JpegCache jc = (JpegCache) cache;
                    // Decoding and the view update are posted as two separate ThreadManager tasks,
                    // and the second is queued only once the bitmap exists.
                    ThreadManager.post(1, () -> {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jc.getData(), 0, jc.getData().length);
                        ThreadManager.post(2, () -> {
                            highlightView.setImageBitmap(bitmap);
                        });
                    });
                } else if (cache instanceof BitmapCache) {
                    BitmapCache bc = (BitmapCache) cache;
                    // The bitmap is already decoded, so it is set directly on the calling thread.
                    highlightView.setImageBitmap(bc.getBitmap());
                } else {
                    Logger2.e("not support this cache type");
                }
            }
        } else if (!TextUtils.isEmpty(this.pageData.getLegacyTag())) {
            // This runs only when there is no cache; an empty or null tag leaves the image unset.
            Glide.with(AppContextHolder.getContext()).asBitmap().load(this.pageData.getLegacyTag()).into(new WholePageImageTarget(this));
        }

        pageIndexText = new TextView(context);
        pageIndexText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        lp = new LayoutParams(DimenUtil.dpToPx(40), LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DimenUtil.dpToPx(14);
        pageIndexText.setTextColor(0xFFFFFFFF);
        // The counter starts as GONE; setPageIndicator changes only its text.
        pageIndexText.setVisibility(GONE);
        pageIndexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
        addView(pageIndexText, lp);

        highlightView.setSelectedListener(this);


        updateFilter = new IntentFilter();
        updateFilter.addAction("update_swiper_page_idx_action");
        updateReceiver = new UpdateHightLightBroadcast();
        if (this.context != null) {
            // The receiver stays registered until onRelease.
            this.context.registerReceiver(updateReceiver, updateFilter);
        }

        // Crop completion goes through SelectionChangeListener, which sends the edited area to the
        // presenter.
        highlightView.setCropFinishListener(new SelectionChangeListener(this));
    }

    /**
     * These static accessors let the runnables, targets and listener in this package reach this
     * view's private state.
     */
    static HighlightView getHighlightView(WholePageBgView view) {
        return view.highlightView;
    }

    static int getRotate(WholePageBgView view) {
        return view.rotate;
    }

    static ResultPopHolder getResultHolder(WholePageBgView view) {
        return view.resultHolder;
    }

    @Override
    public void dispatchEvent(String event, JSONObject args) {

    }

    /**
     * Returns false for every request, so this host handles none.
     */
    @Override
    public boolean handleRequest(String msg, JSONObject args, int globalReqId, String callbackId, ResultCallback resultCallback) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRelease() {
        // Setting the field to null makes a second call do nothing, instead of unregistering
        // twice, which Android rejects with IllegalArgumentException.
        if (updateReceiver != null) {
            context.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public LoadUrlOptions getDefaultLoadMelriLioConfig() {
        return null;
    }

    public void setRotate(int value) {
        this.rotate = value;
    }

    /**
     * Does nothing until a presenter is attached to the holder.
     */
    public void dispatchPageIndex(int pageIndex) {
        if (resultHolder != null && resultHolder.popPage != null) {
            resultHolder.popPage.showResultAt(pageIndex);
        }
    }

    public void rotateImage(int degree) {
        final Bitmap old = highlightView.getImageBitmap();
        // An angle of 0, or no bitmap yet, leaves the image unchanged; any other angle, for
        // example 90, rotates the image about the bitmap's center.
        if (degree == 0 || old == null) {
            return;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, old.getWidth() / 2.0f, old.getHeight() / 2.0f);
        Bitmap rotate = null;
        try {
            rotate = CameraBitmapUtils.createBitmap(old, 0, 0, old.getWidth(),
                    old.getHeight(), matrix, true);
        } catch (OutOfMemoryError e2) {
        }
        // An OutOfMemoryError during creation leaves rotate null, so the original image stays
        // shown.
        if (rotate != null) {
            highlightView.setImageBitmap(rotate);
            // The old bitmap is recycled only when a new object replaced it, because recycling the
            // bitmap still on display would break it.
            if (old != rotate) {
                old.recycle();
            }
            invalidate();
        }
    }

    /**
     * A null or empty uri loads nothing; otherwise the bitmap, the rotation and the areas are
     * applied together by HighlightAreasRunnable posted to the highlight view.
     */
    public void loadImage(String uri, List<RectF> highlightAreas) {
        if (!TextUtils.isEmpty(uri)) {
            Glide.with(AppContextHolder.getContext()).asBitmap().load(uri).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object o, Transition transition) {
                    Bitmap resource = (Bitmap) o;
                    highlightView.post(new HighlightAreasRunnable(WholePageBgView.this, resource, highlightAreas));
                }
            });
        }
    }

    public void setPageIndicator(int index, int count) {
        if (pageIndexText != null) {
            // The index is 0-based but shown 1-based, so index 0 of 3 reads "1/3"; the highlight
            // view also scrolls to the area with that index.
            pageIndexText.setText((index + 1) + "/" + count);
            highlightView.scrollToArea(index);
        }
        // Stored for later broadcasts, which pass only a page index.
        this.pageCount = count;
    }

    private void updatePageIndex(int pageIndex) {
        setPageIndicator(pageIndex, this.pageCount);
    }

}

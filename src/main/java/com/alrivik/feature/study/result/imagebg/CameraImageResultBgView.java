/*
 * Shows a captured study image with close, edit and print buttons overlaid at its top, and acts as
 * a CameraResultHost for a pop web view. The constructor lays out the views and wires each button
 * to the holder's popPage. It then starts loading the image, either from the model's cache item
 * or, when there is no cache item, from the legacy tag through Glide into a CameraBitmapTarget.
 * The lifecycle and event callbacks do nothing, handleRequest reports every request as unhandled,
 * and getJSDispatcherID returns -1.
 */
package com.alrivik.feature.study.result.imagebg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.CameraResultHost;
import com.alrivik.feature.study.result.pop.CameraResultPopView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import imageloader.ImageLoader;
import app.jsbridge2.MelriLioApiHandler;
import app.jssdk.ResultCallback;
import renneto.RenneToKeys;
import app.sysinfo.DimenUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CameraImageResultBgView extends FrameLayout implements CameraResultHost {

    private final ImageView mainImageView;
    private final ImageView closeButton;
    private final ImageView editButton;

    private final ImageView printButton;

    /**
     * The model read by the constructor and by the print click handler, for flags, retry count,
     * config values, the cache item and the legacy tag.
     */
    private final CameraResultBuilder.RequestResultBuilder resultModel;

    public CameraImageResultBgView(@NonNull Context context, @NonNull CameraResultBuilder.RequestResultBuilder resultModel, ResultPopHolder holder) {
        super(context);
        this.resultModel = resultModel;
        mainImageView = new ImageView(context, null);

        LayoutParams paramsImage = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int addHeight = ResourceUtil.extraHeight;
        // The 50dp top margin clears the button row: the buttons sit 14dp down and are 28dp tall,
        // ending at 42dp, so they do not cover the top of the image.
        paramsImage.topMargin = DimenUtil.dpToPx(50);
        mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainImageView.setAdjustViewBounds(true);
        addView(mainImageView, paramsImage);

        // A 28dp button with 3dp padding on each side leaves a 22dp square for the icon.
        int mainSize = DimenUtil.dpToPx(28);
        int paddingSize = DimenUtil.dpToPx(3);
        // This single oval drawable is the background of all three buttons, so changing its paint
        // changes every button at once; the 0x67 alpha makes the black fill partly transparent.
        ShapeDrawable overLayBg = new ShapeDrawable(new OvalShape());
        Paint paint = overLayBg.getPaint();
        paint.setColor(0x67000000);
        paint.setStyle(Paint.Style.FILL);

        closeButton = new ImageView(context);
        LayoutParams paramsClose = new LayoutParams(mainSize, mainSize);
        paramsClose.gravity = Gravity.LEFT;
        paramsClose.topMargin = DimenUtil.dpToPx(14);
        paramsClose.leftMargin = DimenUtil.dpToPx(26);
        closeButton.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        closeButton.setImageBitmap(ResourceUtil.getBitmap("top_toolbar_close.png"));
        closeButton.setBackground(overLayBg);
        addView(closeButton, paramsClose);
        closeButton.setOnClickListener(v -> holder.popPage.closeResultWindow());

        editButton = new ImageView(context);
        LayoutParams paramsEdit = new LayoutParams(mainSize, mainSize);
        paramsEdit.gravity = Gravity.RIGHT;
        paramsEdit.topMargin = DimenUtil.dpToPx(14);
        paramsEdit.rightMargin = DimenUtil.dpToPx(26);
        editButton.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        editButton.setImageBitmap(ResourceUtil.getBitmap("study_re_edit.png"));
        editButton.setBackground(overLayBg);
        addView(editButton, paramsEdit);
        editButton.setOnClickListener(v -> {
            // The current bitmap is passed only when the drawable is a BitmapDrawable; before any
            // image has loaded the drawable is null, so openCropEdit receives null.
            if (mainImageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                holder.popPage.openCropEdit(bitmap);
            } else {
                holder.popPage.openCropEdit(null);
            }
        });

        // Only the edit button depends on the flags; the close and print buttons are always
        // visible.
        if (this.resultModel.getFlags().isEditEnabled()) {
            editButton.setVisibility(VISIBLE);
        } else {
            editButton.setVisibility(GONE);
        }

        // 打印按钮
        printButton = new ImageView(context);
        LayoutParams paramsPrint = new LayoutParams(mainSize, mainSize);
        paramsPrint.gravity = Gravity.RIGHT;
        paramsPrint.topMargin = DimenUtil.dpToPx(14);
        // The edit button spans 26dp to 54dp from the right edge and this one 75dp to 103dp,
        // leaving a 21dp gap; the print button keeps this position even when the edit button is
        // GONE.
        paramsPrint.rightMargin = DimenUtil.dpToPx(75);
        printButton.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        printButton.setImageResource(R.drawable.ic_question_search_print);
        printButton.setBackground(overLayBg);
        addView(printButton, paramsPrint);
        printButton.setOnClickListener(v -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", "note_print");
            int index = this.resultModel.getRetryCount();
            // A retry count of -1 is sent as index 0, while any other count, such as 2, is sent
            // unchanged.
            params.put("index", index == -1 ? 0 : index);
            // The config value defaults to FALSE when it is absent, and the cast expects a Boolean
            // to be stored under DEEP_SEARCH_VIEW.
            boolean haveReExpert = ((Boolean) resultModel.getConfig(RenneToKeys.DEEP_SEARCH_VIEW, Boolean.FALSE)).booleanValue();
            params.put("source", haveReExpert ? "deep_souti_view" : "souti_result");
            // The print event is sent only when a pop view exists; otherwise the click does
            // nothing.
            CameraResultPopView resultPopView = holder.popPage.getMelriLio();
            if (resultPopView != null) {
                resultPopView.sendEvent2("QuestionSearchPrint", params);
            }
        });

        // 开始加载图片
        if (this.resultModel.getCache() != null) {
            CacheItem cacheItem = this.resultModel.getCache();
            // An invalid cache item leaves the image empty, with no fallback to the legacy tag.
            if (cacheItem.isValid()) {
                if (cacheItem instanceof CacheItem.FileCache) {
                    CacheItem.FileCache fileCache = (CacheItem.FileCache) cacheItem;
                    // The file is loaded with DiskCacheStrategy.NONE, so no disk cache is used for
                    // it.
                    ImageLoader.with(getContext())
                            .load(fileCache.getFilePath())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mainImageView);
                } else if (cacheItem instanceof CacheItem.JpegCache) {
                    CacheItem.JpegCache jpegCache = (CacheItem.JpegCache) cacheItem;
                    // The JPEG is decoded in a task posted to thread 1, and the ImageView is
                    // touched only in the task posted to thread 2; if the bytes cannot be decoded,
                    // decodeByteArray returns null and the image is cleared.
                    ThreadManager.post(1, () -> {
                        // 异步解析jpeg数据显示为bitmap
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegCache.getData(), 0, jpegCache.getData().length);
                        ThreadManager.post(2, () -> {
                            mainImageView.setImageBitmap(bitmap);
                        });
                    });
                } else if (cacheItem instanceof CacheItem.BitmapCache) {
                    // A ready bitmap needs no decoding, so it is set straight away in the
                    // constructor.
                    mainImageView.setImageBitmap(((CacheItem.BitmapCache) cacheItem).getBitmap());
                } else {
                    // Any other cache type is logged and the image stays empty.
                    Logger2.e("not support this cache type");
                }
            }
        } else {
            if (!TextUtils.isEmpty(this.resultModel.getLegacyTag())) {
                // Loading runs only when the legacy tag is non-empty, and it uses the application
                // context, so the request follows the application's lifecycle rather than this
                // view's.
                Glide.with(AppContextHolder.getAppContext())
                        .asBitmap()
                        .load(this.resultModel.getLegacyTag())
                        .into(new CameraBitmapTarget(this));
            }
        }
    }

    // Accessor for the main image view.
    static ImageView getMainImageView(CameraImageResultBgView view) {
        // Gives other classes in this package access to the private image view.
        return view.mainImageView;
    }

    @Override
    public MelriLioApiHandler.LoadUrlOptions getDefaultLoadMelriLioConfig() {
        MelriLioApiHandler.LoadUrlOptions loadUrlOptions = new MelriLioApiHandler.LoadUrlOptions();
        loadUrlOptions.withAnimation = true;
        // The meaning of topMode 2 and state 2 is defined by MelriLioApiHandler. Here the pop
        // web view opens with animation and a top offset of 0.
        loadUrlOptions.topMode = 2;
        loadUrlOptions.top = 0;
        loadUrlOptions.state = 2;
        return loadUrlOptions;
    }

    @Override
    public View getView() {
        // The host supplies itself as the view to display.
        return this;
    }

    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void dispatchEvent(String eventType, JSONObject data) {

    }

    @Override
    public boolean handleRequest(String eventName, JSONObject params, int requestId, String originParams, ResultCallback callback) {
        // Returns false for every event, so no request is handled here.
        return false;
    }
}

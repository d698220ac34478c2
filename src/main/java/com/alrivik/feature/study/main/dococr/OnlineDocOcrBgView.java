/*
 * Full-screen background for an online document OCR result: a tap area with a close icon calls the
 * ResultWindowController, and a LabeledDocOcrView showing the bitmap is scaled to fit below it.
 * The CameraResultHost callbacks here, apart from onReset, do nothing. setupView must run before
 * onReset, because onReset uses the image view and document view that setupView creates.
 */
package com.alrivik.feature.study.main.dococr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.jsbridge2.MelriLioApiHandler;
import app.jssdk.ResultCallback;
import app.sysinfo.DimenUtil;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.result.CameraResultHost;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONObject;

public class OnlineDocOcrBgView extends FrameLayout implements CameraResultHost {

    private ResultWindowController closeListener;
    private ImageView imageView;
    private LabeledDocOcrView docView;

    public OnlineDocOcrBgView(@NonNull Context context, ResultWindowController listener) {
        super(context);
        closeListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onReset() {
        // Clears the close icon and the document image but keeps both views, so setupView is not
        // needed again before reuse.
        imageView.setImageDrawable(new ColorDrawable());
        docView.clearImage();
    }

    @Override
    public void dispatchEvent(String event, JSONObject args) {

    }

    @Override
    public boolean handleRequest(String apiKey, JSONObject params, int callbackId, String jsCallback, ResultCallback callback) {
        return false;
    }

    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    @Override
    public MelriLioApiHandler.LoadUrlOptions getDefaultLoadMelriLioConfig() {
        MelriLioApiHandler.LoadUrlOptions options = new MelriLioApiHandler.LoadUrlOptions();
        options.withAnimation = true;
        // These pop-webview values are passed through as they are. Their meaning is defined by
        // MelriLioApiHandler.
        options.topMode = 2;
        options.top = 0;
        options.state = 1;
        return options;
    }

    public void setupView(Bitmap bitmap) {
        imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("white_back.svg"));

        FrameLayout imageParent = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The parent wraps the icon plus its margins, so the tap target is about 73 by 49 dp (23 +
        // 25 + 25 wide, 23 + 13 + 13 high) rather than just the 23 dp icon.
        addView(imageParent, params);

        // close icon
        params = new FrameLayout.LayoutParams(DimenUtil.dp(23), DimenUtil.dp(23));
        params.leftMargin = DimenUtil.dp(25);
        params.rightMargin = DimenUtil.dp(25);
        params.topMargin = DimenUtil.dp(13);
        params.bottomMargin = DimenUtil.dp(13);
        imageParent.addView(imageView, params);

        imageParent.setOnClickListener(v -> closeListener.closeResultWindow());

        // The larger of the width and height ratios is used, so the image fits in both directions
        // and keeps its aspect ratio. For example, a 2160 x 3840 bitmap on a 1080-wide screen with
        // 2000 px left after the 87 dp reserve gives max(2.0, 1.92) = 2, so the view is 1080 x
        // 1920. A ratio below 1 enlarges a small bitmap.
        float ratio = Math.max(bitmap.getWidth() * 1f / ScreenMetrics.INSTANCE.getScreenWidth(), bitmap.getHeight() * 1f / (ScreenMetrics.INSTANCE.getScreenHeight() - DimenUtil.dp(87)));
        docView = new LabeledDocOcrView(getContext(), bitmap);
        params = new FrameLayout.LayoutParams((int) (bitmap.getWidth() / ratio), (int) (bitmap.getHeight() / ratio));
        // The 60 dp top margin keeps the document below the close icon area, within the 87 dp
        // subtracted from the height above.
        params.topMargin = DimenUtil.dp(60);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(docView, params);
    }
}

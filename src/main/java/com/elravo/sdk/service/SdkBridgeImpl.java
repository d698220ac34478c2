/*
 * Implements ISdkBridge as one shared instance that passes the API layer's requests on to SDK
 * components. Image calls go to SdkImgLoader, thread calls to ThreadUtils2, and config and global
 * settings to AdContext and AdServiceManager. openWebPage builds the browser intent and registers
 * a WebPageImp under a key sent with it. Most methods only delegate, so their behaviour on null or
 * failing input is that of the target.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.GlobalConfig;
import com.elravo.api.ISdkBridge;
import com.elravo.api.SdkActivityImpManager;
import com.elravo.api.delegate.ImageDecodeListener;
import com.elravo.api.delegate.ImageDownloadListener;
import com.elravo.api.delegate.ImageLoadingListener;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.common.Image;
import com.elravo.common.ImgSize;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.render.DynamicSdkResources;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.ui.AutoFitImageView;
import com.elravo.webview.SdkBrowserActivity;
import com.elravo.webview.WebPageImp;

public class SdkBridgeImpl implements ISdkBridge {

    /**
     * The holder class is loaded only on first access, so the instance is created lazily without
     * explicit locking.
     */
    public static SdkBridgeImpl getInstance() {
        return SdkBridgeImpl.InstanceHolder.INSTANCE;
    }

    @Override
    public Context getContext() {
        return AdContext.getApplicationContext();
    }

    @Override
    public void decodeNetImage(String url, ImageDecodeListener listener) {
        SdkImgLoader.getInstance().decodeNetImage(url, listener);
    }

    @Override
    public boolean enableRecycleBitmap() {
        return SdkImgLoader.getInstance().enableRecycleBitmap();
    }

    @Override
    public void downloadImage(String url, ImageDownloadListener listener) {
        SdkImgLoader.getInstance().downloadImage(url, listener);
    }

    @Override
    public Bitmap decodeLocalImage(String realPath, BitmapFactory.Options options) {
        return SdkImgLoader.getInstance().decodeLocalImage(realPath, options);
    }

    @Override
    public void openWebPage(@NonNull Context ctx, @NonNull String title, @NonNull String url, @Nullable String htmlContent) {
        Intent intent = new Intent();
        // NEW_TASK is needed because ctx may not be an Activity, and starting an activity from any
        // other context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ad_title", title);
        intent.putExtra("ad_url", url);
        intent.putExtra("html_content", htmlContent);
        intent.setClass(ctx, SdkBrowserActivity.class);
        WebPageImp webPage = new WebPageImp();
        // The key is the page object's hash code as text, and the same key is set as the
        // bridge_imp extra and used to register the object, pairing the intent with that page
        // object.
        String bridgeKey = String.valueOf(webPage.hashCode());
        intent.putExtra("bridge_imp", bridgeKey);
        SdkActivityImpManager.register(bridgeKey, webPage);
        ctx.startActivity(intent);
    }

    @Override
    public LayoutInflater openLayoutInflater(Context ctx) {
        return DynamicSdkResources.getNoahLayoutInflater(ctx);
    }

    @Override
    public void execute(Runnable run) {
        ThreadUtils2.execute(run);
    }

    @Override
    public void postMain(Runnable run) {
        // postMain and postMainDelay both pass queue id 2 to ThreadUtils2; only the delay differs.
        ThreadUtils2.post(2, run);
    }

    @Override
    public void postMainDelay(Runnable run, long delay) {
        ThreadUtils2.post(2, run, delay);
    }

    @Override
    public void removeRunnable(Runnable run) {
        // Removal goes through ThreadUtils2, so it reaches only runnables posted there, not ones
        // given to execute.
        ThreadUtils2.removeRunnable(run);
    }

    @Override
    public GlobalConfig getSdkGlobalConfig() {
        return AdContext.getGlobalConfig();
    }

    @Override
    public ImageView createAutoFitImageView(Context ctx, Image mImage) {
        AutoFitImageView imageView = new AutoFitImageView(ctx, mImage);
        // A corner radius is set only when it is positive; zero or negative leaves the view's
        // default corners.
        if (mImage.getRadius() > 0) {
            imageView.setCornerRadius(mImage.getRadius());
        }
        return imageView;
    }

    @Override
    public void loadImage(String url, ImgSize initSize, ImageLoadingListener listener) {
        SdkImgLoader.getInstance().loadImage(url, initSize, listener);
    }

    @NonNull
    @Override
    public String getSdkConfigFromBridge(@NonNull String moduleKey, @NonNull String key, @NonNull String value) {
        // The third argument is the fallback returned when moduleKey has no value for key.
        return AdServiceManager.getAdContext().getConfigProvider().getString(moduleKey, key, value);
    }

    static class InstanceHolder {
        static SdkBridgeImpl INSTANCE = new SdkBridgeImpl();
    }

    /**
     * The private constructor leaves getInstance as the only way to get the bridge.
     */
    private SdkBridgeImpl() {
    }
}

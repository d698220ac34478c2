/*
 * Base class for a PDF viewer view hosted in an Activity, acting as a frame layout, a pausable
 * window and its own LifecycleOwner. Subclasses build the reader in createPDFViewerWrapper, supply
 * its view through getContentView and answer document queries. The base class adds that view in
 * onCreate, removes it in onDestroy and moves its LifecycleRegistry in step with the window
 * callbacks. It also ties a global layout listener to window attachment and builds export cache
 * file paths.
 */
package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.file2.FileUtils3;
import app.util5.Md5Utils;

import com.alrivik.config.FreePathConfig;
import com.alrivik.ui.widget.PausableWindow;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

@Keep
public abstract class AbsPDFViewerWrapper extends FrameLayout implements PausableWindow, LifecycleOwner, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    protected ContainerAction mContainerAction;
    protected boolean mHasAttachMaskView;
    /**
     * Set only by onDestroy and never cleared in this class.
     */
    protected boolean mHasDestroy;
    private final Activity mActivity;

    /**
     * Starts in INITIALIZED; onCreate acts only from that state.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    public abstract void createPDFViewerWrapper(@NonNull AppCompatActivity activity, @NonNull Intent intent);

    @NonNull
    public abstract View getContentView();

    public abstract int getPageCount();

    public abstract byte[] getDocumentThumbnailData(String password, int orientation, int targetWidth, int targetHeight);

    public abstract JSONObject getDocumentInfo();

    public abstract JSONObject getReaderState();

    public abstract String getDocumentId();

    public abstract boolean isUsePreload();

    public abstract void handleEmbedWebViewEvent(
            String event,
            JSONObject params,
            PreviewFileInfoProvider.PreviewFileInfoCallback callback);


    public abstract Map<? extends String, ? extends String> getBizStatArgs();


    /**
     * createPDFViewerWrapper runs inside this constructor, before any subclass field initializer
     * or constructor body, so overrides must not depend on them.
     */
    public AbsPDFViewerWrapper(@NonNull AppCompatActivity activity, @NonNull Intent intent, @NonNull ContainerAction action) {
        super(activity);
        mActivity = activity;
        mContainerAction = action;
        createPDFViewerWrapper(activity, intent);
        addOnAttachStateChangeListener(this);
    }

    public void attachMaskView() {
        mHasAttachMaskView = true;
    }

    public void detachMaskView() {
        mHasAttachMaskView = false;
    }

    /**
     * Returns null if either argument is null. Otherwise, for "/d/a.pdf" at time N, the result is
     * the pdfviewer-cache subdirectory plus a separator, then md5hex("/d/a.pdf" + N), "_", N and
     * ".pdf"; with no extension the dot and suffix are left off. Calls made in different
     * milliseconds give different paths for the same source.
     */
    public String generateExportCacheFilePath(Context context, String sourceFilePath) {
        if (context != null && sourceFilePath != null) {
            long now = System.currentTimeMillis();
            String pathMd5 = Md5Utils.stringMd5Hex(sourceFilePath + now);
            String path = FreePathConfig.getExternalAppSubDirPath("pdfviewer-cache") + File.separator + pathMd5 + "_" + now;
            String ext = FileUtils3.getFileExtension(sourceFilePath, false);
            String realPath = TextUtils.isEmpty(ext) ? path : path + "." + ext;
            return realPath;
        }
        return null;
    }


    public Activity getActivity() {
        return mActivity;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void onCreate() {
        // The state check stops a second onCreate from adding the content view twice.
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            addView(getContentView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        // Skipped when already RESUMED, so observers do not get the event again.
        if (mLifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED)
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        // Skipped when RESUMED, since ON_START would move the registry back down to STARTED.
        if (mLifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED)
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        mHasDestroy = true;
        mHasAttachMaskView = false;
        // The content view is removed before observers see ON_DESTROY.
        removeView(getContentView());
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * mContainerAction must be a PDFViewerWindow or this cast throws; the method always returns
     * true.
     */
    public boolean handleBackKey() {
        ((PDFViewerWindow) mContainerAction).exitReader();
        return true;
    }

    public interface ContainerAction {
        PreviewFileInfoProvider getPDFWebEmbedBridge();
    }

    /**
     * The layout listener is added on attach and removed on detach, so it is registered only while
     * the view is in a window.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

    }

    /**
     * These defaults do nothing or return false; subclasses override them as needed.
     */
    public void releaseReader(){

    }

    public void relayoutReader(){}

    public void onReaderLayoutChanged(){}

    public boolean isDocParsed(){return false;}

    public boolean isNightMode(){return false;}


}

package com.uc.picturemode.pictureviewer.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import app.picturemode.viewer.PictureListStack;
import picturemode.viewer.BarVisibilityListener;
import picturemode.viewer.PictureAdRuler;
import picturemode.viewer.PictureApiMarker;
import picturemode.viewer.PictureFeatureApi;
import picturemode.viewer.PictureLoadDispatcher;

/**
 * The picture viewer as its hosts see it: a view that shows the pictures its loader delegate
 * hands it, with the calls a host makes on it.
 */
public abstract class PictureViewer extends FrameLayout {

    /** Makes the loaders that feed the viewer its pictures. */
    public interface LoaderDelegate {

        /** The loader for the picture set that info opens. */
        PictureLoadDispatcher createInfoLoader(PictureInfo info);

        /** The loader for the cover pictures, or null when there is no cover. */
        PictureLoadDispatcher createCoverInfoLoader();

        /** The loader for pictures recommended after info, or null when the delegate has none. */
        default PictureLoadDispatcher createRecommendInfoLoader(PictureInfo info) {
            return null;
        }
    }

    /** A loader delegate whose picture-set loader is made by createLoader. */
    public interface LoaderFactory extends LoaderDelegate {

        PictureLoadDispatcher createLoader(PictureInfo info);

        @Override
        default PictureLoadDispatcher createInfoLoader(PictureInfo info) {
            return createLoader(info);
        }
    }

    public PictureViewer(Context context) {
        super(context);
    }

    public abstract void addAdRuler(String uri, PictureAdRuler rule);

    public abstract boolean handleBackPressed();

    public abstract void hideTopBottomBar(boolean immersive);

    public abstract void showTopBottomBar(boolean synchronously);

    public abstract boolean checkPictureAvailable(int index);

    public abstract void evaluate(String statName, ValueCallback<Integer> callback);

    public abstract void evaluateCurrentPicture(String url, String src, boolean params, ValueCallback<Bundle> callback);

    public abstract int getCountOfPictureBeViewed();

    public abstract int getCurrentPictureDataSize();

    public abstract int getCurrentPictureHeight();

    public abstract int getCurrentPictureWidth();

    public abstract PictureInfo getCurrentPictureInfo();

    public abstract String getCurrentPictureUrl();

    public abstract int getCurrentTabIndex();

    public abstract int getPictureCount();

    public abstract int getPictureCountOfCurrentWindow();

    public abstract PictureListStack getPictureInfoModel();

    public abstract void setAutoPlayListener(PictureApiMarker listener);

    public abstract void setStatDelegate(PictureFeatureApi statDelegate);

    public abstract void setBackgroundShadowColor(int color);

    public abstract void setTopView(View view, FrameLayout.LayoutParams params);

    public abstract void setBottomView(View view, FrameLayout.LayoutParams params);

    public abstract void setLoaderDelegate(LoaderDelegate loaderDelegate);

    public abstract void setNewConfig(PictureViewerConfig config);

    public abstract void setOnScaleChangedListener(PictureTabView.OnScaleChangedListener listener);

    public abstract void setShareRecommend(boolean shareRecommend);

    public abstract void setTopBottomBarListener(BarVisibilityListener listener);

    public abstract void showAllPicture();

    /** Stops the viewer's auto play on its current window. */
    public abstract void stop();

    public void hideBars(boolean immersive) {
        hideTopBottomBar(immersive);
    }

    public void showBars(boolean synchronously) {
        showTopBottomBar(synchronously);
    }

    public void setTopBarView(View view, FrameLayout.LayoutParams params) {
        setTopView(view, params);
    }

    public void setBottomBarView(View view, FrameLayout.LayoutParams params) {
        setBottomView(view, params);
    }

    public void evaluateScript(String statName, ValueCallback<Integer> callback) {
        evaluate(statName, callback);
    }

    public void invokeScript(String url, String src, boolean params, ValueCallback<Bundle> callback) {
        evaluateCurrentPicture(url, src, params, callback);
    }

    /** Goes back one step, as the back key does. */
    public boolean goBack() {
        return handleBackPressed();
    }
}

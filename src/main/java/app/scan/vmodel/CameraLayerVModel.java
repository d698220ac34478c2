/*
 * Holds observable display state for one camera layer: a status-bar style, a visibility flag and a
 * view style, plus an optional provider of the layer's view. Its lifecycle callbacks do nothing,
 * so values change only when callers set them through the returned LiveData objects or
 * setViewHolder.
 */
package app.scan.vmodel;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.ICameraMainLayer;
import com.alrivik.feature.study.main.ArStudyCallbacks;

public class CameraLayerVModel implements ArStudyCallbacks {

    public interface LayerViewProvider {
        View getView();
    }

    /**
     * Plain mutable holder whose defaults are not dark, black color and null text.
     */
    public static class BarStyle {
        public boolean dark;
        public int color = Color.BLACK;
        public String text;
    }

    @Nullable
    private LayerViewProvider viewHolder;

    /**
     * Starts with a null value, so observers must handle a missing style.
     */
    private final MutableLiveData<BarStyle> barStyle = new MutableLiveData<>(null);

    private final MutableLiveData<Boolean> visible = new MutableLiveData<>(true);

    private final MutableLiveData<ICameraMainLayer.ViewStyle> viewStyle = new MutableLiveData<>(ICameraMainLayer.ViewStyle.NO_STYLE);

    @Nullable
    public LayerViewProvider getViewHolder() {
        return viewHolder;
    }

    public MutableLiveData<BarStyle> getBarStyle() {
        return barStyle;
    }

    public MutableLiveData<Boolean> getVisible() {
        return visible;
    }

    @Override
    public void onDestroy() {

    }

    public MutableLiveData<ICameraMainLayer.ViewStyle> getViewStyle() {
        return viewStyle;
    }

    public void setViewHolder(@Nullable LayerViewProvider viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}

package picturemode.viewer;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.webview.export.annotations.Api;

import java.util.HashMap;

/**
 * Base for ad providers plugged into the picture viewer.
 */
@Api
public abstract class PictureAdRuler {

    /**
     * callback info for ad Ruler
     */
    @Api
    public static class PictureExtras {

        /**
         * Created lazily on the first put, so an unused extras object holds no map.
         */
        HashMap<String, Object> values;

        public PictureExtras() {
            values = null;
        }

        /**
         * insert value into config map
         */
        public void put(String key, Object value) {
            if( values == null ) {
                values = new HashMap<String, Object>();
            }
            values.put(key, value);
        }

        /**
         * get value, or null if nothing was put yet
         */
        public Object get(String key) {
            if( values == null ) return null;
            return values.get(key);
        }
    }

    /**
     * Operation result
     */
    @Api
    public static class AdResult {

        /**
         * set true if operation is success
         */
        public boolean success;

        /**
         * ads data info
         */
        public PictureInfo info;

        /**
         * Holds the outcome of requestAd; info carries the ad data.
         */
        public AdResult(boolean s, PictureInfo i) {
            success = s;
            info = i;
        }

    }

    protected String name;

    public PictureAdRuler() {
        // Default debug name; subclasses may replace it with setName.
        name = "PictureViewerAdRuler";
    }

    /**
     * Return name for debugging
     */
    public String getName() {
        return name;
    }

    /**
     * Set name for debugging
     */
    protected void setName(String n) {
        name = n;
    }

    /**
     * Must return true to enable this Ruler
     */
    public abstract boolean isEnabled();

    /**
     * Return true if ad is ready to show
     */
    public abstract boolean isReady();

    /**
     * Require ad data
     */
    public abstract void requestAd(ValueCallback<AdResult> callback);

    /**
     * Compute ad container width and height
     */
    public abstract int measureAd(int width, int height, int orientation, int type);

    /**
     * Fill ad data into container
     * @param callback return true if ad showed success
     */
    public abstract void showAd(FrameLayout container, PictureInfo parentInfo, ValueCallback<Boolean> callback);

    /**
     * Set callback downstream
     */
    public void setCallback(PictureExtras back) {

    }



}

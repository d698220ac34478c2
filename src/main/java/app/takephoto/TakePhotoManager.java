/*
 * Keeps the photo flow's single shared configuration and processor, and starts capture. init must
 * run first: it validates the config, fills in a default cache directory, sets Constants2.scale
 * from screen density and creates a fresh PicEditProcessor. Before init, the getters fall back to
 * null, 9999 or "". startCapture needs the processor that init creates.
 */
package app.takephoto;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import assertion.Assertions2;
import assertion.Constants2;

import com.bririlin.takephoto.activity.CaptureActivity;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.IPermissionChecker;

import takephoto.TakePhotoCallbacks;

import java.io.File;

public class TakePhotoManager {
    private TakePhotoConfig config;
    private FlowProcessor processor;


    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and exactly once under the JVM's class-initialisation rules.
     */
    private static class SingletonHolder {
        private static final TakePhotoManager INSTANCE = new TakePhotoManager();
    }

    public static TakePhotoManager getInstance() {
        return TakePhotoManager.SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        return config != null ? config.getContext() : null;
    }

    public TakePhotoCallbacks getCropper() {
        if (config != null) {
            return null;
        } else {
            return null;
        }
    }

    public FlowProcessor getProcessor() {
        return processor;
    }

    public IPermissionChecker getPermissionChecker() {
        return config != null ? config.getPermissionChecker() : null;
    }

    public int getMaxSelectCount() {
        return config != null ? config.maxCount : 9999;
    }

    @NonNull
    public String getCropCacheDir() {
        return config != null ? config.getCacheDir() : "";
    }


    public void init(@NonNull TakePhotoConfig config) {
        // The config is stored before the checks, so a call that throws still leaves it in place.
        this.config = config;

        if (config.context == null) {
            throw new NullPointerException("config param does not fill in completely");
        } else if (config.permissionChecker == null) {
            throw new NullPointerException("config param does not fill in completely");
        }

        // The default cache directory is the app data dir plus "/crop_cache/". Any exception while
        // building or creating it is caught, and init carries on.
        try {
            if (config.cacheDir == null) {
                config.cacheDir = config.getContext().getApplicationInfo().dataDir + "/crop_cache/";
            }

            File dir = new File(config.cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {

        }

        DisplayMetrics dm = config.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Constants2.scale = dm.density;

        // 初始化
        processor = new PicEditProcessor();
        // Each init replaces the processor with a new one, dropping any picture or listener held
        // by the old one.
        Assertions2.setEnabled(config.debug);
    }

    public void startCapture(Context context, IFlowProcessListener listener) {
        ((PicEditProcessor) processor).getClass();
        // If init has not run, processor is null and startCapture throws a NullPointerException
        // before launching anything.
        try {
            Intent intent = new Intent(context, CaptureActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            Assertions2.failWith("", e);
        }
        // The listener is attached after the launch attempt, even when startActivity failed.
        processor.setListener(listener);
    }

    public static class TakePhotoConfig {
        private IPermissionChecker permissionChecker;
        private Context context;
        private String cacheDir;
        /**
         * maxCount defaults to 9999, the same value getMaxSelectCount returns before init.
         */
        private int maxCount = 9999;
        private boolean enableCrop = false;
        private boolean debug = false;

        public TakePhotoConfig(@NonNull Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public IPermissionChecker getPermissionChecker() {
            return permissionChecker;
        }

        public String getCacheDir() {
            return cacheDir;
        }

        /**
         * setEnableCrop and setCacheDir return this for chaining; the other setters return void.
         */
        public TakePhotoConfig setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public void setPermissionChecker(IPermissionChecker permissionChecker) {
            this.permissionChecker = permissionChecker;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public TakePhotoConfig setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }
    }
}

package app.media.helper;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.image.ImageOptions;
import app.image.ImageOptionsPresets;
import app.search.spi.ImageDisplayer;
import app.search.spi.ServiceRegistry;
import app.search.spi.VideoProvider;

import avatar.RemoteImageHelper;

import com.uc.lamy.SelectorSessionManager;
import com.uc.lamy.SelectionManager;
import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Helper class for image display and processing in the media selection interface.
 *
 * This class provides utility methods for:
 * - Image URI conversion
 * - Video duration validation
 * - Thumbnail loading
 * - Status bar height calculation
 * - Rapid click detection
 */
public class ImageDisplayHelper {

    // Record the last click timestamp for time-based filtering
    private static long lastClickTime;

    // Status bar height is cached to avoid repeated calculations
    private static int statusBarHeightPx;
    /**
     * Separate flag because 0 can be a cached result: the density fallback stores 0 when it fails,
     * and later calls must not recompute it.
     */
    private static boolean statusBarHeightCached;

    /**
     * Converts a file path to a URI string if it doesn't already have a scheme.
     *
     * @param path The file path to convert
     * @return A properly formatted URI string with file:// scheme
     */
    public static String toFileUrl(String path) {
        if (!TextUtils.isEmpty(path) && !path.startsWith("file://")) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * Executes an action unless a VideoProvider is registered and the selection is a single video.
     *
     * @param bucketId The bucket ID containing the selected images
     * @param consumer The action to execute if not a single video
     */
    public static void runUnlessSingleVideo(String bucketId, @NonNull Runnable consumer){
        LamyImageSelectorConfig config = SelectionManager.getInstance().getConfig(bucketId);

        // Check if VideoProvider is available through SPI
        ServiceRegistry registry = ServiceRegistry.getInstance();
        VideoProvider provider = registry.getVideoProvider();

        // With no config or no VideoProvider the action always runs, whatever is selected.
        if (config == null || provider == null) {
            consumer.run();
            return;
        }
        List<Image> select = SelectionManager.getInstance().getImages(bucketId);
        // The action is skipped only when exactly one item is selected and it is a Video.
        if (select.size() == 1 && select.get(0) instanceof Video) {
            String filePath = ((Video) select.get(0)).path;
            return;
        }
        consumer.run();
    }

    /**
     * Checks if the selected video meets duration requirements.
     * If valid, proceeds with the selection; if invalid, shows an error message.
     *
     * @param bucketId The bucket ID containing the selected images
     */
    public static void checkVideoDuration(String bucketId) {
        List<Image> select = SelectionManager.getInstance().getImages(bucketId);
        LamyImageSelectorConfig config = SelectionManager.getInstance().getConfig(bucketId);
        // Nothing is dispatched when there is no config or the selection is null or empty.
        if (config == null || select == null || select.size() <= 0) {
            return;
        }
        if (select.size() == 1 && select.get(0) instanceof Video) {
            Video video = (Video) select.get(0);
            long duration = video.duration;
            // An edited video is measured by its trimmed range, not its full length.
            if (video.hasEdit()) {
                duration = video.editEndTime - video.editStartTime;
            }
            // Check minimum duration requirement
            if (duration < config.videoMinDuration) {
                // The limit is divided by 1000 for display, so a videoMinDuration of 3000 appears
                // as 3.
                ToastUtils.showGlobalToast(String.format("不支持上传短于%ss的视频", config.videoMinDuration / 1000));
                // A failed check returns before dispatch, so the selection is not delivered.
                return;
            }
            // Check maximum duration requirement
            if (duration > config.videoMaxDuration) {
                ToastUtils.showGlobalToast(String.format("视频裁剪功能内测中，暂只支持%ss以内视频", config.videoMaxDuration / 1000));
                return;
            }
        }
        // Several items, or one item that is not a Video, skip the duration checks and are
        // dispatched directly.
        SelectorSessionManager.getInstance().complete(bucketId, select);
    }

    /**
     * Loads a thumbnail for an image into the provided ImageView.
     * Handles different types of images and sources (local, remote, video).
     *
     * @param image The image model to load
     * @param view The ImageView to load the thumbnail into
     * @param size The requested thumbnail size
     */
    public static void loadThumbnail(Image image, ImageView view, int size) {
        if (image == null) {
            return;
        }
        // The remote check comes first, so a remote video is loaded from its URL, not through the
        // video loader.
        if (image.isRemote) {
            // Load remote image
            RemoteImageHelper.loadPlain(view.getContext(), view, image.remoteUrl);
        } else if (image instanceof Video && TextUtils.isEmpty(image.thumbnailPath)) {
            // Videos without thumbnails use the separate video loader
            app.image.ImageDisplayHelper.display(image, view, size);
        } else {
            String path = toFileUrl(image.thumbnailPath);
            // Use a unique cache key for thumbnails
            String key = path + "@thumbnail";

            // Display options for thumbnails
            ImageOptions options = ImageOptionsPresets.MEMORY_ONLY;

            // Get the image displayer from the registry
            ServiceRegistry registry = ServiceRegistry.getInstance();
            ImageDisplayer imageDisplayer = registry.getImageDisplayer();

            // With no registered ImageDisplayer, a local thumbnail is not loaded and the view
            // keeps what it had.
            if (imageDisplayer != null) {
                imageDisplayer.displayImage(path, key, view, options);
            }
        }
    }

    /**
     * Gets the status bar height in pixels.
     * The result is cached to avoid repeated calculations.
     *
     * @param context The context to use for resources
     * @return The status bar height in pixels
     */
    public static int getStatusBarHeight(Context context) {
        // Once cached, the value is returned even if a different context is passed.
        if (statusBarHeightCached) {
            return statusBarHeightPx;
        }

        // Method 1: Try to get from system resources
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int heightPx = 0;
        // getIdentifier returns 0 when the resource does not exist, so only a positive id is
        // looked up.
        if (resourceId > 0) {
            heightPx = context.getResources().getDimensionPixelSize(resourceId);
        }

        if (heightPx > 0) {
            statusBarHeightPx = heightPx;
            statusBarHeightCached = true;
        } else {
            // Method 2: Try to get from internal Android resources via reflection
            try {
                // Reached only when the public dimension was missing or gave 0.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int x = (Integer) field.get(dimen);
                statusBarHeightPx = context.getResources().getDimensionPixelSize(x);
                statusBarHeightCached = true;
            } catch (Throwable e) {
                // Method 3: Last resort - calculate based on screen density
                try {
                    // Estimates 25dp; e.g. density 3.0 gives 75 px. If this also throws, 0 is
                    // cached.
                    heightPx = Math.round(25 * context.getResources().getDisplayMetrics().density);
                } catch (Exception e1) {
                }
                statusBarHeightPx = heightPx;
                statusBarHeightCached = true;
            }
        }
        return statusBarHeightPx;
    }

    /**
     * Checks if a click is considered "rapid" (too soon after the previous click).
     * This is used to prevent multiple rapid clicks on the same element.
     *
     * @return true if the click is too rapid, false otherwise
     */
    public static boolean isRapidClick() {
        // A click within 1500 ms of the last accepted click returns true and leaves the timestamp
        // unchanged, so the window counts from the last accepted click. elapsedRealtime is not
        // affected by wall-clock changes.
        if (lastClickTime > 0 && SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return true;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }
}

package com.uc.lamy;

import android.content.Context;
import android.os.Bundle;

import app.search.spi.ActivityLauncher;
import app.search.spi.ServiceRegistry;
import com.uc.lamy.base.PageRegistry;
import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.lamy.selector.bean.Image;
import app.image.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for launching the image picker and preview pages.
 *
 * @see LamyImageSelectorConfig
 * @see ImageSelectCallback
 */
public class ImageSelectorLauncher {
    /**
     * Instances come from getInstance; the holder class creates the singleton lazily on first use.
     */
    ImageSelectorLauncher() {
    }

    public static ImageSelectorLauncher getInstance() {
        return LauncherHolder.INSTANCE;
    }

    /**
     * Open the preview page.
     *
     * @param context       the context to use for launching
     * @param source        identifier of the selection session
     * @param previewFrom   preview mode, 1 enables selection on the preview page
     * @param selectedIndex initial selected image index
     * @param selectedImages images to preview, may be null
     */
    public void openPreview(Context context, String source, int previewFrom,
                            int selectedIndex, List<Image> selectedImages) {
        // Launching is skipped while ImageDisplayHelper reports busy or when there is no context.
        if (ImageDisplayHelper.isBusy() || (context == null)) {
            return;
        }

        Bundle args = new Bundle();
        // The keys with trailing spaces must stay identical to the keys PreViewWindow reads.
        args.putString("select_id ", source);
        args.putInt("preview_from ", previewFrom);
        args.putInt("select_index", selectedIndex);

        if (selectedImages != null) {
            // The images are copied into a new ArrayList because Bundle needs an ArrayList of
            // parcelables.
            args.putParcelableArrayList("selected_images",
                    new ArrayList<Image>(selectedImages));
        }

        // 打开页面
        int windowId = PageRegistry.NONE;
        ActivityLauncher launcher = ServiceRegistry.getInstance().getActivityLauncher();
        if (launcher != null) {
            // Nothing opens if no ActivityLauncher is registered.
            launcher.launch(context, "page_gallery", args);
        }
    }

    /**
     * Open the image selector UI.
     *
     * <p>The session is registered with the given callback, which receives
     * the result once the session is completed.
     *
     * @param context  the context to use for launching
     * @param config   selector configuration
     * @param callback callback to handle the selection result
     * @deprecated
     */
    @Deprecated
    public void openSelector(Context context, LamyImageSelectorConfig config,
                             ImageSelectCallback callback) {
        if (ImageDisplayHelper.isBusy() || (config == null) || (context == null)) {
            return;
        }

        String source = config.getSelectId();
        // The session is registered before launch so the selector page can look up its config and
        // callback by id.
        SelectorSessionManager.getInstance().registerSession(source, config, callback);

        Bundle args = new Bundle();
        args.putParcelable("select_config", config);
        args.putString("select_id ", source);
        SelectionManager.getInstance().setConfig(source, config);

        int windowId = PageRegistry.NONE;
        ActivityLauncher launcher = ServiceRegistry.getInstance().getActivityLauncher();
        if (launcher != null) {
            launcher.launch(context, "page_selector", args);
        }
    }

    private static class LauncherHolder {
        private static final ImageSelectorLauncher INSTANCE = new ImageSelectorLauncher();
    }
}

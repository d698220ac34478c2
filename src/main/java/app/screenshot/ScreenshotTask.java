/*
 * Delayed task that turns a screenshot file into a thumbnail for the share page. When the file
 * exists, it loads the file through Glide, cropped and rounded, into a ScreenshotLoadTarget that
 * receives the manager, window and path. Otherwise it reports a stat event with the missing path.
 */
package app.screenshot;

import app.context2.AppContextHolder;
import app.glide.GlideApp;
import app.sysinfo.DimenUtil;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ScreenshotTask implements Runnable {
    public final AbsWindow window;
    public final ScreenshotShareManager manager;
    public final String path;

    public ScreenshotTask(
            String path,
            ScreenshotShareManager manager,
            AbsWindow absWindow
    ) {
        this.path = path;
        this.manager = manager;
        this.window = absWindow;
    }

    @Override
    public final void run() {
        String filePath = path;
        File file = new File(filePath);
        if (file.exists()) {
            // The corner radius is 6 dp and the target size is 64 by 64 dp, both converted to
            // pixels by DimenUtil.
            GlideApp.with(AppContextHolder.getAppContext())
                    .load(filePath)
                    .transform(new RoundedCornersTransformation(DimenUtil.dpToPxI(6.0F)))
                    .override(DimenUtil.dpToPxI(64f), DimenUtil.dpToPxI(64f))
                    .into(new ScreenshotLoadTarget(manager, window, path));
        } else {
            // reading the field runs the static initializer of ScreenshotConstants
            int constantsValue = ScreenshotConstants.DEFAULT_VALUE;
            Map<String, String> pageUtParams = new HashMap<>();
            // The path goes out under event system_screenshot_monitor_img_not_exist with the same
            // 19999 id that ScreenshotReporter uses.
            pageUtParams.put("path", "" + filePath);
            StatAgent.statUtEvent(
                    null,
                    19999,
                    "system_screenshot_monitor_img_not_exist",
                    null,
                    null,
                    null,
                    pageUtParams);
        }
    }
}

package desktopentry;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.tab.CameraTabManager2;

import lormenix.CameraTabConfig;
import message.EventDispatcher;
import message.MessageIds;
import renneto.RenneToKeys;

/**
 * Launch URLs from desktop widgets. A widget action URL ({@code qk_tech=widget}) has no page of its own: the
 * launch is only counted. Camera entries open the camera window.
 */
public final class WidgetEntryHelper {
    private WidgetEntryHelper() {
    }

    public static boolean isWidgetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return "widget".equals(Uri.parse(url).getQueryParameter("qk_tech"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens the camera window with all its tabs, on the given tab and sub tab (entry is recorded as the source).
     */
    public static void openCameraTab(String tab, String subTab, String entry) {
        StudyCameraWindowConfig.Builder2 builder = new StudyCameraWindowConfig.Builder2();
        builder.putValue(RenneToKeys.DEFAULT_SUB_TAB, new Pair<>(tab, subTab));
        builder.putValue(RenneToKeys.ENTRY, entry);
        builder.setTabConfig(new CameraTabManager2.Builder2().setTabs(CameraTabConfig.getTabList()).build());
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CAMERA_STUDY_WINDOW, 0, 0,
                new StudyWindowController.OpenCameraParams(builder.build(), null));
    }
}

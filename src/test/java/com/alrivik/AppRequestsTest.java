package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;

import com.alrivik.feature.flutter.plugin.filemanager.FileManagerPlugin;
import com.alrivik.feature.miniprogram.impl.MiniBaseServiceImpl;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.ui.toast.ToastManager;
import com.bririlin.browser.R;
import com.uc.apollo.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Requests of the app's other channels that now reach their handlers: the file manager's open of a video on the
 * device (OPEN_MEDIA_PLAYER = OPEN_FULL_SCREEN_VIDEO_WIDGET) plays it in the shell player over the window; a path
 * that no longer exists only shows the file-missing toast. A mini program's "add to home" (CHECK_NAVIGATION_EXISTS =
 * MSG_CHECK_WIDGET_EXIST_TYPE) adds its site to the navigation grid, and a second add finds it already there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRequestsTest {

    @Test
    public void otherChannelsRequestsReachTheirHandlers() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        miniProgramAddsItsCardToTheNavigation(activity);
        fileManagerPlaysALocalVideo(activity);
    }

    private static void fileManagerPlaysALocalVideo(BrowserActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Application application = RuntimeEnvironment.getApplication();
        FileManagerPlugin files = new FileManagerPlugin();
        files.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(application, null, new DartExecutor()));

        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        File clip = new File(dir, "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }

        // a file moved away since the list was read: a toast, no player
        open(files, new File(dir, "gone.mp4").getAbsolutePath());
        Object toast = ReflectionHelpers.getField(ToastManager.getInstance(), "mLastRecord");
        assertEquals(activity.getString(R.string.download_open_file_not_exists_tips), String.valueOf((Object) ReflectionHelpers.getField(toast, "mTitle")));
        assertNull(ProgramStartTest.find(root, VideoView.class));

        open(files, clip.getAbsolutePath());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        VideoView player = ProgramStartTest.find(root, VideoView.class);
        assertNotNull(player);
        assertTrue(player.isShown());
        MediaPlayer engine = player.getMediaView().getMediaPlayer();
        assertEquals(DataSource.toDataSource(clip.getAbsolutePath()), shadowOf(engine).getDataSource());
    }

    private static void miniProgramAddsItsCardToTheNavigation(BrowserActivity activity) throws Exception {
        LauncherView grid = ProgramStartTest.find(activity.getWindow().getDecorView(), LauncherView.class);
        String site = "https://recipes.example.net/";
        List<Boolean> added = new ArrayList<>();
        MiniBaseServiceImpl mini = new MiniBaseServiceImpl();

        // the mini program's "add to home" asks CHECK_NAVIGATION_EXISTS first, then adds the site
        mini.evaluateScript(site, "Recipes", "", added::add);
        ProgramStartTest.waitUntil(() -> grid.containsWidget(site, "Recipes") && added.size() == 1);
        assertTrue(grid.containsWidget(site, "Recipes"));
        // a second tap finds the site already there and adds nothing
        mini.evaluateScript(site, "Recipes", "", added::add);
        ProgramStartTest.waitUntil(() -> added.size() == 2);
        assertEquals(Arrays.asList(true, true), added);
        assertEquals("已存在相同导航", String.valueOf((Object) ReflectionHelpers.getField(
                ReflectionHelpers.getField(ToastManager.getInstance(), "mLastRecord"), "mTitle")));
    }

    private static void open(MethodChannel.MethodCallHandler files, String path) {
        boolean[] done = new boolean[1];
        files.onMethodCall(new MethodCall("openFile", Collections.singletonMap("filePath", path)), new MethodChannel.Result() {
            public void success(Object result) { done[0] = true; }
            public void error(String code, String message, Object details) { done[0] = true; }
            public void notImplemented() { done[0] = true; }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(done[0]);
    }
}

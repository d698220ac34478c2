package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alrivik.feature.heartrate.HeartRateDetectViewModel;
import com.alrivik.feature.heartrate.view.HeartRateDetectWindow;
import com.alrivik.feature.heartrate.view.HeartRatePreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import heartrate.EntryHolder;

/** dl:native/camera/open_heart_rate_window opens the heart-rate window; its start asks for the camera first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartRateTest {
    private static final File OUT = new File("target/heartrate");

    @Test
    public void linkOpensTheWindowAndItsStartAsksForTheCamera() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=camera&qk_module=open_heart_rate_window");
        HeartRateDetectWindow window = ProgramStartTest.find(root, HeartRateDetectWindow.class);
        assertNotNull(window);
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "window.png"), root);

        // The start asks for the camera first: the camera permission's explanation shows over the window.
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.find(window, HeartRatePreviewView.class).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(licence, ask);
        assertTrue(ask.isShowing());
        View askView = ask.getWindow().getDecorView();
        ProgramStartTest.screenshot(new File(OUT, "camera-permission.png"), root, askView);
        try (PrintWriter out = new PrintWriter(new File(OUT, "camera-permission.txt"), "UTF-8")) {
            ProgramStartTest.dump(askView, "", out);
        }
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(OUT, "camera-permission.txt").toPath()), "UTF-8")
                .contains("Permission dialog camera title"));
    }

    @Test
    public void aRetryRightAfterAStopCountsDownFromTheFullTime() {
        HeartRateDetectViewModel viewModel = new HeartRateDetectViewModel(new EntryHolder());
        viewModel.startDetect();
        viewModel.stopDetect();
        viewModel.startDetect();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(viewModel.getDetectTime() - 1, (int) viewModel.getCountdown().getValue());
    }
}

package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.selsara.api.SelsaRaMethodHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/** fl:camera_assets/home_page opens the scan library's window; dl:native/camera/asset_folder needs an account: a new user gets the login prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// homePageOpensAndAFolderLinkAsksANewUserToLogIn first: it agrees to the licence
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScanLibraryTest {
    private static final File OUT = new File("target/scanlibrary");

    @Test
    public void homePageOpensAndAFolderLinkAsksANewUserToLogIn() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        Dialog licence = ShadowDialog.getLatestDialog();
        ProgramStartTest.agree(licence);
        View root = activity.getWindow().getDecorView();

        // The library's home page is a Flutter page: its window opens (no Dart side runs here).
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page"
                + "&replace_window=true&window_tag=camera_asset");
        assertNotNull(ProgramStartTest.find(root, FlutterAppWindow.class));
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "home-page.png"), root);

        // A folder of it needs an account.
        String params = Uri.encode("{\"fid\":\"f1\",\"fileName\":\"Receipts\"}");
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=camera&qk_module=asset_folder&qk_params=" + params);
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotSame(licence, login);
        assertTrue(login.isShowing());
        View loginView = login.getWindow().getDecorView();
        ProgramStartTest.screenshot(new File(OUT, "login.png"), root, loginView);
        StringWriter views = new StringWriter();
        try (PrintWriter out = new PrintWriter(views)) {
            ProgramStartTest.dump(loginView, "", out);
        }
        assertTrue(views.toString(), views.toString().contains("Personal login page title"));
    }

    @Test
    public void retryUploadCallOfTheHomePageIsAnswered() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page");

        // the page's retry-upload call on the library's channel: the page awaits its answer
        Object[] reply = new Object[1];
        new SelsaRaMethodHandler().onMethodCall(new MethodCall("retryUploadAsset", new HashMap<String, Object>()),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        ShadowLooper.idleMainLooper();
        assertNotNull(reply[0]);
        assertEquals(0, ((Map<?, ?>) reply[0]).get("code"));
    }
}

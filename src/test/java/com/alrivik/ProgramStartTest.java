package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import app.network2.AppInfoProvider;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.license.dialog.SimpleLicenseDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.webcore.WebCoreManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as a user's tap on its icon does: the manifest's application, the launcher activity, which hands
 * its intent on to the browser activity; the licence dialog comes first, and a tap on agree goes on to the home page.
 * Leaves target/start/licence.png, home.png and views.txt (the window's views).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {
    private static final File OUT = new File("target/start");

    @Test
    public void launcherTapShowsLicenceThenHomePage() throws IOException {
        BrowserActivity activity = launch();
        assertNotNull(WebCoreManager.getInstance()); // made by a start-up task, so QuarkLauncher ran them
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence instanceof SimpleLicenseDialog);
        assertTrue(licence.isShowing());
        OUT.mkdirs();
        screenshot(new File(OUT, "licence.png"), activity.getWindow().getDecorView(), licence.getWindow().getDecorView());

        agree(licence);
        assertFalse(licence.isShowing());
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, HomePage.class));
        screenshot(new File(OUT, "home.png"), root);
        try (PrintWriter out = new PrintWriter(new File(OUT, "views.txt"), "UTF-8")) {
            dump(root, "", out);
        }
    }

    /** A CMS parameter's value, when its data loads, reaches the listener registered for it (as the start's tasks register theirs). */
    @Test
    public void cmsParamValueReachesItsListener() {
        String[] got = new String[1];
        CMSService.getInstance().addParamConfigListener("cms_test_param", false, (code, value, removed) -> got[0] = value);
        CMSDataItem item = new CMSDataItem();
        item.items = new ArrayList<>(Collections.singletonList(JSON.parseObject("{'value':'on'}")));
        CMSDataManager.getInstance().onDataLoaded("cms_test_param", new ArrayList<>(Collections.singletonList(item)));
        ShadowLooper.idleMainLooper();
        assertEquals("on", got[0]);
    }

    /** The URL service the start registers skips an empty pair ("&&") and reads the others. */
    @Test
    public void urlParamsSkipAnEmptyPair() {
        launch();
        Map<Object, Object> params = AppInfoProvider.getAppInfoService().getUrlParams("https://www.example.com/api?a=1&&b=2");
        assertEquals("1", params.get("a"));
        assertEquals("2", params.get("b"));
    }

    /** Taps the launcher icon: the manifest's application, MainActivity, and the browser activity it hands on to. */
    static BrowserActivity launch() {
        initNativeGraphics();
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, which the start-up statistics ask about
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof BrowserTinkerApplication);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent forwarded = shadowOf(application).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), forwarded.getComponent().getClassName());
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, forwarded).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Robolectric's native graphics look up their JNI classes (java.nio buffers, FileDescriptor) the first time a picture
     * is decoded from a file descriptor; made on a picture loader's worker thread, that lookup fails and aborts the JVM.
     * The first decode is made here, on the main thread.
     */
    private static void initNativeGraphics() {
        try {
            File png = File.createTempFile("dot", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (java.io.FileInputStream in = new java.io.FileInputStream(png)) {
                assertNotNull(BitmapFactory.decodeFileDescriptor(in.getFD()));
            }
            png.delete();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static void agree(Dialog licence) {
        assertTrue(licence.getWindow().getDecorView().findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Lets worker threads run, and the main looper with them, until the condition holds: at most a minute of wall time,
     * as a busy machine may need, and no longer than the condition takes.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the windows: the first, then each next one over it, dimmed, at the bottom centre where dialogs sit. */
    static void screenshot(File file, View window, View... above) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        for (View view : above) {
            canvas.drawColor(Color.argb(0x80, 0, 0, 0));
            int save = canvas.save();
            canvas.translate((window.getWidth() - view.getWidth()) / 2f, window.getHeight() - view.getHeight());
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void dump(View view, String indent, PrintWriter out) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden") + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}

package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.setting.view.window.DarkModeSettingWindow;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs2.SharedPrefs;
import app.theme.ThemeResourcePath;
import settings.SettingsManager;
import wallpaper.WallpaperRotateTask;

/**
 * The settings' dark mode page sets the theme mode to dark: kept, and the home page's background turns black; the
 * wallpaper deep link opens the wallpaper page; a picture picked from storage and cropped becomes the home wallpaper
 * (the transparent theme).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperThemeTest {

    @Test
    public void nightModeAndAPictureFromStorageAsWallpaper() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        ImageView wallpaperView = wallpaperView(root);
        assertNotNull(wallpaperView);

        // Settings > show style > night mode (the dark mode page) > theme mode row > "dark" in its menu.
        SettingsTest.deepLink(activity, "setting", "setting");
        SettingsTest.click(SettingsTest.findText(root, activity.getString(R.string.main_setting_item_show_style)));
        SettingsTest.click(SettingsTest.findText(root, activity.getString(R.string.night_mode)));
        assertTrue(MessageRoutingTest.topWindow() instanceof DarkModeSettingWindow);
        SettingsTest.click(SettingsTest.findText(root, activity.getString(R.string.common_follow_system_dark_theme)));
        ListView menu = ProgramStartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0));
        assertTrue(SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false));
        assertTrue(ResourceUtil.isNightMode());
        assertNotNull(SettingsTest.findText(root, activity.getString(R.string.dialog_dark_mode))); // the row's value
        for (int i = 0; i < 3; i++) {
            SettingsTest.back(activity);
        }
        assertEquals(Color.BLACK, ((ColorDrawable) wallpaperView.getDrawable()).getColor()); // under the home page
        shot(root, new File("target/night-home.png"));

        SettingsTest.deepLink(activity, "setting", "wallpaper");
        assertTrue(MessageRoutingTest.topWindow() instanceof FlutterAppWindow);

        // The system picker (request 3) hands back a picture from storage; the crop screen (request 70) follows.
        File picture = new File(activity.getFilesDir(), "beach.png");
        Bitmap blue = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.rgb(30, 90, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(70, crop.requestCode);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        activity.onActivityResult(70, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        ProgramStartTest.waitUntil(() -> wallpaperView.getDrawable() instanceof BitmapDrawable); // cropped and saved on a worker
        Drawable wallpaper = wallpaperView.getDrawable();
        assertTrue(wallpaper instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) wallpaper).getBitmap();
        assertEquals(Color.rgb(30, 90, 200), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals("theme/transparent/", ThemeResourcePath.getThemeResourcePath());
        assertTrue(ResourceUtil.isWallpaperMode());
        assertTrue(new File(WallpaperHelper.getWallpaperPath()).length() > 0);
        assertFalse(SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", true));

        SettingsTest.back(activity); // the wallpaper page closes: the home page over the wallpaper
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shot(root, new File("target/wallpaper-home.png"));
        assertNotNull(ProgramStartTest.find(root, com.alrivik.feature.homepage.HomePage.class));
    }

    /**
     * A saved collection of one wallpaper, shown in random order, moves on to a new day: the
     * rotation ends.
     */
    @Test
    public void aOneWallpaperCollectionOnANewDay() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        // the wallpaper theme, kept as the theme controller keeps it
        SharedPrefs.putStringIn(activity, "17559D239201FC83", "472A0366C15AD605", "theme/transparent/");
        assertEquals("theme/transparent/", ThemeResourcePath.getThemeResourcePath());
        File picture = new File(activity.getFilesDir(), "forest.png");
        Bitmap green = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(30, 160, 60));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingsManager.getInstance().putString("setting_offical_collection_wallpaper_json",
                "{\"type\":\"1\",\"previewType\":\"1\",\"setIndex\":0,\"setDateTime\":\"20240101\","
                        + "\"list\":[{\"imageLocalFilePath\":\"" + picture.getAbsolutePath() + "\"}]}");

        Thread rotate = new Thread(new WallpaperRotateTask());
        rotate.setDaemon(true);
        rotate.start();
        rotate.join(30000);
        assertFalse(rotate.isAlive());
        // the one wallpaper is set again and the collection is kept with today's date
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(SettingsManager.getInstance().getString("setting_offical_collection_wallpaper_json", "").contains(today));
    }

    /** The window environment's wallpaper layer, under every window. */
    private static ImageView wallpaperView(View view) {
        if (view.getClass().getName().endsWith("$WallpaperView")) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = wallpaperView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void shot(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        c.drawColor(Color.WHITE);
        root.draw(c);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

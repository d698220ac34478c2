package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.money.shield.sdk.cleaner.provider.CleanerProvider;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoWindow;

import app.cache.cleaner.QuarkCleanerManager;
import com.alrivik.base.system.ScreenMetrics;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cleaner page (settings' wipe-cache deep link native/setting/cache, which opens clean_util/quark_info_page):
 * junk files left in the app's cache and log folders are found by the scan, listed under the temp cache with their
 * size, and removed by the clean button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanerTest {

    @Test
    public void junkFilesAreListedThenRemoved() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        File junk1 = junk(new File(FreePathConfig.getExternalCacheDirPath(), "junk-a.tmp"), 3000);
        File junk2 = junk(new File(FreePathConfig.getExternalAppSubDirPath("log"), "old-b.log"), 5000);

        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=setting&qk_module=cache");
        CleanQuarkInfoWindow window = (CleanQuarkInfoWindow) MessageRoutingTest.topWindow();
        TextView button = text(window, "一键清理");
        ProgramStartTest.waitUntil(button::isEnabled);
        assertTrue(junk1.exists() && junk2.exists());
        assertTrue(button.isEnabled());

        CleanerExpandedData other = null;
        for (CleanerExpandedData group : QuarkCleanerManager.getInstance().getCurrentData().list) {
            for (CleanerExpandedData item : group.list) {
                if (item.type == QuarkCleanerManager.OTHERCACHE) {
                    other = item;
                }
            }
        }
        assertNotNull(other);
        assertTrue(other.size >= 8000);
        assertNotNull(text(window, other.desc));
        assertNotNull(text(window, ScreenMetrics.formatSize(other.size)));
        assertTrue(button.getText().toString().startsWith("一键清理("));

        button.performClick();
        ProgramStartTest.waitUntil(() -> !junk1.exists() && !junk2.exists());
        assertFalse(junk1.exists());
        assertFalse(junk2.exists());
        assertEquals(0, other.size);
    }

    /**
     * An update of the cleaner's stored junk state with a selection changes only the rows it names.
     */
    @Test
    public void junkConfigUpdateChangesOnlySelectedRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri config = Uri.parse(CleanerProvider.JUNK_URI + "config");
        resolver.insert(config, configRow("last_scan", "1"));
        resolver.insert(config, configRow("last_clean", "1"));

        assertEquals(1, resolver.update(config, configRow("last_scan", "2"), "name=?", new String[] {"last_scan"}));
        try (Cursor cursor = resolver.query(config, new String[] {"value"}, "name=?", new String[] {"last_clean"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1", cursor.getString(0));
        }
    }

    private static ContentValues configRow(String name, String value) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("value", value);
        return row;
    }

    private static File junk(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static TextView text(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

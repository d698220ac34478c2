package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alrivik.feature.downloadpage.filemanager.FileManagerView;
import com.alrivik.feature.flutter.plugin.filemanager.FileManagerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.filedb.DeleteFileByPathTask;
import app.fileprovider.FileProviderPlugin;
import app.fileprovider.FileScannerPlugin;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** dl:native/filemanager/home_page opens the file tab; the file manager's native channels list, open and delete files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerTest {
    private static final File OUT = new File("target/filemanager");

    @Test
    public void deepLinkOpensTheFileTabAndItsChannelsWorkOnStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        // Files already on the device's shared storage.
        File docs = new File(Environment.getExternalStorageDirectory(), "Notes");
        docs.mkdirs();
        File note = write(new File(docs, "plan.docx"), "shopping list");
        File page = write(new File(docs, "page.html"), "<p>hello</p>");
        File old = write(new File(docs, "old.log"), "old");
        Application application = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.app.example/?qk_tech=native&qk_biz=filemanager&qk_module=home_page"))
                .setClassName(application, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, view).setup();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(application).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(ProgramStartTest.find(root, FileManagerView.class));
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "file-tab.png"), root);

        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(application, null, new DartExecutor());
        FileManagerPlugin files = new FileManagerPlugin();
        files.onAttachedToEngine(binding);
        FileScannerPlugin scanner = new FileScannerPlugin();
        scanner.onAttachedToEngine(binding);
        FileProviderPlugin provider = new FileProviderPlugin();
        provider.onAttachedToEngine(binding);

        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                call(files, "getExternalStorageDirectory", new HashMap<>()));

        // Listing: the scan fills the file table, the query lists it.
        assertEquals(true, call(scanner, "startFileScan", new HashMap<>()));
        Object listed = null;
        for (long end = System.currentTimeMillis() + 60000; (listed == null || !String.valueOf(listed).contains("page.html")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            listed = call(provider, "queryString", new HashMap<>());
        }
        assertTrue(String.valueOf(listed), String.valueOf(listed).contains("plan.docx"));
        assertTrue(String.valueOf(listed).contains("old.log"));
        // Dropping the index of a folder "Note_" keeps that of "Notes": "_" is no wildcard there.
        new DeleteFileByPathTask(new File(docs.getParentFile(), "Note_").getPath(), null).run();
        assertTrue(String.valueOf(call(provider, "queryString", new HashMap<>())).contains("page.html"));

        // Rename: the page moves the file itself (dart:io) and has the native index follow it.
        File renamed = new File(docs, "plan-2026.docx");
        assertTrue(note.renameTo(renamed));
        Map<String, Object> sql = new HashMap<>();
        sql.put("sql", "UPDATE file_information SET FILE_PATH=?, FILE_NAME=? WHERE FILE_PATH=?");
        sql.put("argument", Arrays.asList(renamed.getPath(), renamed.getName(), note.getPath()));
        assertEquals(1, call(provider, "execSQL", sql));
        Map<String, Object> byName = new HashMap<>();
        byName.put("selection", "FILE_NAME=?");
        byName.put("selectionArgs", Collections.singletonList("plan-2026.docx"));
        assertTrue(String.valueOf(call(provider, "queryString", byName)).contains(renamed.getName()));

        Map<String, Object> open = new HashMap<>();
        open.put("filePath", page.getAbsolutePath());
        assertEquals(true, call(files, "openFile", open));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProgramStartTest.screenshot(new File(OUT, "opened.png"), root);

        assertEquals("argument_error", call(files, "delete", new HashMap<>()));
        assertEquals(true, call(files, "delete", Collections.singletonMap("path", renamed.getAbsolutePath())));
        assertFalse(renamed.exists());
        assertEquals(true, call(files, "deleteFiles", Collections.singletonMap("paths",
                Arrays.asList(old.getAbsolutePath(), new File(docs, "missing.txt").getAbsolutePath()))));
        assertFalse(old.exists());
        assertTrue(page.exists());
    }

    private static File write(File file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    /** Calls a channel handler as the channel would and waits for its reply (the error code on an error). */
    private static Object call(MethodChannel.MethodCallHandler handler, String method, Map<String, Object> args) throws Exception {
        Object[] reply = new Object[1];
        boolean[] done = new boolean[1];
        handler.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; done[0] = true; }
            public void error(String code, String message, Object details) { reply[0] = code; done[0] = true; }
            public void notImplemented() { reply[0] = "notImplemented"; done[0] = true; }
        });
        for (long end = System.currentTimeMillis() + 60000; !done[0] && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(method + " replied", done[0]);
        return reply[0];
    }
}

package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraTabRecyclerView;
import com.alrivik.feature.study.home.tab.HomeCameraTabItemView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.study.correct.homework.bgview.CorrectImageLayout;
import com.alrivik.feature.study.result.study.framework.window.HalfScreenStudyCameraResultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.correct.FilterViewModel;
import app.image3.ImageCompressor2;
import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import homework.result.HomeworkCorrectResultPresenter;
import stubserver.HomeworkCorrectServer;

/**
 * The camera's oral-calculation tab (kousuan): a picture handed to the tab's picking route (what the album picker
 * posts) goes to the correction server, and the result window shows the picture with one mark a band of sums.
 * A picture whose file is missing is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionSearchTest {

    @Test
    public void pickedPictureIsCorrectedAndShownInResultWindow() throws Exception {
        HomeworkCorrectServer server = new HomeworkCorrectServer();
        server.pointClientAt();
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        CameraTabRecyclerView bar = ProgramStartTest.find(camera, CameraTabRecyclerView.class);
        View tab = null;
        for (int p = 0; tab == null && p < bar.getAdapter().getItemCount(); p++) {
            bar.scrollToPosition(p);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            tab = tab(bar, "kousuan");
        }
        assertNotNull(tab);
        assertTrue(tab.performClick());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png");
        pick(camera, missing); // a picture that is gone: nothing is sent, nothing opens
        EraserTest.wait(6);
        assertEquals(0, server.received.size());
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);

        pick(camera, picture()); // light sums above, dark below
        ProgramStartTest.waitUntil(() -> !marks(MessageRoutingTest.topWindow()).isEmpty()); // decoding and the upload run on background threads
        AbsWindow top = MessageRoutingTest.topWindow();
        File out = new File("target/questionsearch");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "result.png"), activity.getWindow().getDecorView());
        assertTrue("top " + top, top instanceof HalfScreenStudyCameraResultWindow);
        assertEquals(1, server.received.size());
        CorrectImageLayout layout = ProgramStartTest.find(top, CorrectImageLayout.class);
        Field field = CorrectImageLayout.class.getDeclaredField("markRects");
        field.setAccessible(true);
        List<?> marks = (List<?>) field.get(layout);
        assertNotNull(marks);
        assertTrue(marks.size() >= 2);
        assertEquals("CORRECT_RIGHT", state(marks.get(0)));
        assertEquals("CORRECT_WRONG", state(marks.get(marks.size() - 1)));
        // the corrected picture's address comes a second time: the picture is shown again, the result layer kept once
        FilterViewModel result = ((HomeworkCorrectResultPresenter) ReflectionHelpers.getField(layout, "presenter")).getCorrectResultData();
        result.getTitle().postValue(result.getTitle().getValue());
        EraserTest.wait(3);
        assertTrue(MessageRoutingTest.topWindow() == top);
        assertEquals(layout, ((View) ReflectionHelpers.getField(layout, "resultLayout")).getParent());
        server.stop();
    }

    /** The marks a correction result window shows: none before the server's answer is drawn. */
    static List<?> marks(AbsWindow top) {
        CorrectImageLayout layout = top == null ? null : ProgramStartTest.find(top, CorrectImageLayout.class);
        Object marks = layout == null ? null : ReflectionHelpers.getField(layout, "markRects");
        return marks == null ? Collections.emptyList() : (List<?>) marks;
    }

    static String state(Object mark) throws Exception {
        return String.valueOf(mark.getClass().getMethod("getState").invoke(mark));
    }

    /** As the album picker hands its pick to the tab: the picked file in the bottom menu's page list. */
    private static void pick(AbsWindow camera, File file) throws Exception {
        Field field = HomeCameraWindow.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        CacheItem.FileCache cache = new CacheItem.FileCache(600000L);
        cache.setFilePath(file.getPath());
        ((ExtendedViewModelHub) field.get(camera)).getViewModel(BottomMenuVModel.class).getPageListLiveData()
                .postEvent(Collections.singletonList(cache));
    }

    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 200; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sums.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    static View tab(View view, String title) {
        if (view instanceof HomeCameraTabItemView) {
            TextView text = ProgramStartTest.find(view, TextView.class);
            return text != null && title.contentEquals(text.getText()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.alrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.alrivik.feature.homepage.LogoViewWrapper;
import com.alrivik.feature.homepage.aimultimode.AiMultiModeContainer;
import com.alrivik.feature.homepage.widget.HomeAiSuperInputBox;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.ToolbarItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page as a user sees it after the start: the logo, the AI input box (its word over its mode buttons) and the
 * home toolbar's items show at usable sizes, and none of them covers another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

    @Test
    public void logoInputBoxAndToolbarShowAtUsableSizesApart() {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        float density = root.getResources().getDisplayMetrics().density;
        int minPx = Math.round(24 * density);
        List<Rect> parts = new ArrayList<>();

        LogoViewWrapper logo = ProgramStartTest.find(root, LogoViewWrapper.class);
        assertNotNull(logo);
        View logoImage = logo.getChildAt(0);
        assertTrue("logo " + logoImage.getWidth() + "x" + logoImage.getHeight(),
                logoImage.getWidth() >= minPx && logoImage.getHeight() >= minPx);
        parts.add(rect(logoImage));

        HomeAiSuperInputBox box = ProgramStartTest.find(root, HomeAiSuperInputBox.class);
        assertNotNull(box);
        assertTrue("input box height " + box.getHeight(), box.getHeight() >= minPx);
        parts.add(rect(box));
        TextView word = ProgramStartTest.find(box, TextView.class);
        AiMultiModeContainer modes = ProgramStartTest.find(box, AiMultiModeContainer.class);
        assertNotNull(word);
        assertNotNull(modes);
        assertTrue(modes.getChildCount() > 0);
        for (int i = 0; i < modes.getChildCount(); i++) {
            View mode = modes.getChildAt(i);
            assertTrue("mode button " + i + " " + mode.getWidth() + "x" + mode.getHeight(),
                    mode.getWidth() >= minPx && mode.getHeight() >= minPx);
            assertFalse("the word covers mode button " + i, Rect.intersects(rect(word), rect(mode)));
        }

        HomeToolbar toolbar = ProgramStartTest.find(root, HomeToolbar.class);
        assertNotNull(toolbar);
        assertTrue("toolbar height " + toolbar.getHeight(), toolbar.getHeight() >= minPx);
        int items = 0;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View item = toolbar.getChildAt(i);
            if (item instanceof ToolbarItemView && item.isShown()) {
                items++;
                assertTrue("toolbar item " + i + " " + item.getWidth() + "x" + item.getHeight(),
                        item.getWidth() >= minPx && item.getHeight() >= minPx);
                parts.add(rect(item));
            }
        }
        assertTrue("toolbar items: " + items, items >= 2);

        for (int i = 0; i < parts.size(); i++) {
            for (int j = i + 1; j < parts.size(); j++) {
                assertFalse(parts.get(i) + " overlaps " + parts.get(j), Rect.intersects(parts.get(i), parts.get(j)));
            }
        }
    }

    /** The view's bounds on the screen. */
    private static Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}

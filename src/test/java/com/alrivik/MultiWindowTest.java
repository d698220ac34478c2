package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.multiwindow.MultiWindowPage;
import com.alrivik.feature.webwindow.MultiWindowToolbarItemView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import incognito.IncognitoHelper;

/**
 * The home toolbar's multi-window item opens the multi-window page with the one window as a card; the page's "+"
 * adds a window (the item's count goes to 2), its card's close button and a tap on the other card close it again
 * (count 1); the back key closes the page; "+" on the incognito tab turns incognito on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiWindowTest {

    @Test
    public void addSwitchAndCloseWindows() throws InterruptedException {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        assertEquals("1", item(root).getText());

        MultiWindowPage page = open(root);
        assertEquals(1, page.getWheelView().getChildCount());
        tap(text(page, "+"));
        assertNull(ProgramStartTest.find(root, MultiWindowPage.class));
        assertEquals("2", item(root).getText());

        page = open(root);
        ViewGroup cards = page.getWheelView();
        assertEquals(2, cards.getChildCount());
        tap(((ViewGroup) cards.getChildAt(1)).getChildAt(1)); // the second card's close button
        assertEquals(1, cards.getChildCount());
        tap(cards.getChildAt(0)); // switch to the first window: the page closes and the closed window goes
        assertNull(ProgramStartTest.find(root, MultiWindowPage.class));
        assertEquals("1", item(root).getText());

        open(root); // the back key leaves the page to the window shown before
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ProgramStartTest.find(root, MultiWindowPage.class));
        assertEquals("1", item(root).getText());

        assertFalse(IncognitoHelper.getInstance().isIncognito());
        page = open(root);
        tap(text(page, "Incognito"));
        assertEquals(1, page.getCurrentPageIndex());
        tap(text(page, "+"));
        assertTrue(IncognitoHelper.getInstance().isIncognito());
        IncognitoHelper.getInstance().disable(); // the setting outlives this test in the shared sandbox
    }

    private static MultiWindowToolbarItemView item(View root) {
        return ProgramStartTest.find(root, MultiWindowToolbarItemView.class);
    }

    private static MultiWindowPage open(View root) throws InterruptedException {
        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        tap(item(root));
        MultiWindowPage page = ProgramStartTest.find(root, MultiWindowPage.class);
        assertNotNull(page);
        return page;
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

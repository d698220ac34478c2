package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrivik.feature.mainmenu.MainMenuPage;
import com.alrivik.feature.multiwindow.MultiWindowPage;
import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;
import com.alrivik.feature.quarkai.QuarkAiHomeWindow;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.prodialog.ProDialog4;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Walks from the start by touch on a phone of 360 by 740 dp: the licence dialog, the home page and the screens that
 * its toolbar, its menu and its input box open. On each screen every shown control and text must have a size, lie on
 * the screen (or in a list that scrolls to it), and take a touch at its centre; each step is a touch there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    @Test
    public void controlsFromTheStartAreSizedOnScreenAndTouched() throws InterruptedException {
        BrowserActivity activity = ProgramStartTest.launch();
        Dialog licence = ShadowDialog.getLatestDialog();
        check(licence.getWindow().getDecorView());
        touch(licence.getWindow().getDecorView().findViewById(ProDialog4.ID_BUTTON_YES));
        assertFalse(licence.isShowing());
        View root = activity.getWindow().getDecorView();
        check(root);

        View menu = openFromToolbar(root, R.id.home_toolbar_menu, MainMenuPage.class);
        touch(findText(menu, activity.getString(R.string.personal_login_menu_title)));
        assertTrue(MessageRoutingTest.topWindow() instanceof PersonalPageWindow);
        check(MessageRoutingTest.topWindow());
        back(activity);
        menu = openFromToolbar(root, R.id.home_toolbar_menu, MainMenuPage.class);
        touch(findText(menu, activity.getString(R.string.history)));
        touch(MessageRoutingTest.topWindow().findViewById(R.id.bk_search_edittext)); // the search box narrows for its cancel
        check(MessageRoutingTest.topWindow());
        back(activity);
        menu = openFromToolbar(root, R.id.home_toolbar_menu, MainMenuPage.class);
        touch(findText(menu, activity.getString(R.string.setting)));
        assertTrue(MessageRoutingTest.topWindow() instanceof DefaultSettingWindow);
        check(MessageRoutingTest.topWindow());
        back(activity);

        openFromToolbar(root, R.id.home_toolbar_multi, MultiWindowPage.class);
        back(activity);
        openFromToolbar(root, findText(root, "Access ai tool item").getId(), QuarkAiHomeWindow.class);
        back(activity);

        touch(findText(root, "Access search bar")); // its editor waits at the top for a keyboard that never rises here
        assertTrue(MessageRoutingTest.topWindow() instanceof SearchPageWindow);
        back(activity);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);
    }

    private static View openFromToolbar(View root, int item, Class<? extends View> page) throws InterruptedException {
        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        touch(root.findViewById(item));
        View opened = ProgramStartTest.find(root, page);
        assertNotNull(page.getSimpleName(), opened);
        check(opened);
        return opened;
    }

    /** A tap as a finger gives it: down and up at the view's centre, sent to its window. */
    private static void touch(View view) {
        assertNotNull(view);
        int[] at = centre(view);
        View window = view.getRootView();
        assertEquals("a touch at the centre of " + name(view) + " reaches " + name(hit(window, at[0], at[1])),
                clickable(view), hit(window, at[0], at[1]));
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Every shown control and text on the screen: not 0 px, in the window, and reached by a touch at its centre. */
    private static void check(View screen) {
        List<String> faults = new ArrayList<>();
        check(screen.getRootView(), screen, false, faults);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void check(View window, View view, boolean scrolls, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).length() > 0;
        if (view.isClickable() || text) {
            int[] at = centre(view);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name(view) + " is 0 px");
            } else if (at[0] < 0 || at[1] < 0 || at[0] >= window.getWidth() || at[1] >= window.getHeight()) {
                if (!scrolls) {
                    faults.add(name(view) + " is off the screen at " + at[0] + "," + at[1]);
                }
            } else if (view.isClickable() && !inside(hit(window, at[0], at[1]), view)) {
                faults.add(name(view) + " is covered by " + name(hit(window, at[0], at[1])));
            }
        }
        if (view instanceof ViewGroup) {
            boolean inner = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(window, ((ViewGroup) view).getChildAt(i), inner, faults);
            }
        }
    }

    /** The view that a touch at x, y in the window goes to: the topmost clickable one there, as touch dispatch finds it. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean inside(View view, View group) {
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view == group) {
                return true;
            }
        }
        return false;
    }

    private static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            id = " #" + Integer.toHexString(view.getId()); // an id that code made, not a resource
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return view.getClass().getSimpleName() + id + (text != null && text.length() > 0 ? " \"" + text + "\"" : "");
    }

    private static View findText(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (view.isShown() && shown != null && text.contentEquals(shown)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void back(BrowserActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}

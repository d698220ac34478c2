package com.alrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.mainmenu.MainMenuPage;
import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.bririlin.browser.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home toolbar's menu item opens the main menu; back closes it, its user row opens the personal page and its
 * settings entry opens settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void menuItemOpensMenuWhoseSettingsEntryOpensSettings() throws InterruptedException {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        MainMenuPage menu = openMenu(root);
        back(activity);
        assertFalse(menu.isShowing());
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);

        menu = openMenu(root); // the user row opens the personal page, whose back button returns
        assertTrue(((View) findText(menu, activity.getString(R.string.personal_login_menu_title)).getParent()).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof PersonalPageWindow);
        assertTrue(MessageRoutingTest.topWindow().findViewById(R.id.personal_page_back).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);

        menu = openMenu(root);
        View setting = findText(menu, activity.getString(R.string.setting));
        assertNotNull(setting);
        assertTrue(((View) setting.getParent()).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(menu.isShowing());
        assertTrue(MessageRoutingTest.topWindow() instanceof DefaultSettingWindow);
    }

    private static MainMenuPage openMenu(View root) throws InterruptedException {
        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        assertTrue(root.findViewById(R.id.home_toolbar_menu).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainMenuPage menu = ProgramStartTest.find(root, MainMenuPage.class);
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        assertNotNull(findText(menu, root.getResources().getString(R.string.bookmark)));
        return menu;
    }

    private static void back(BrowserActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
}

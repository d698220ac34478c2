package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.alrivik.MessageRoutingTest.topWindow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.downloadpage.filemanager.FileManagerView;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchpage.searchbar.SearchEditText;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.alrivik.feature.setting.ProtocolLinkClickListener;
import com.alrivik.feature.setting.SgsSettingHelper;
import com.alrivik.feature.setting.view.widget.SelectItemDialog;
import com.alrivik.feature.setting.view.window.UserCenterSettingWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import incognito.IncognitoHelper;
import java.util.concurrent.atomic.AtomicReference;
import message.EventDispatcher;
import message.MessageIds;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Browser routes from the start (one start: the program's singletons outlive a test method): a protocol
 * link's page (address in WebWindowParams.url) that biz.closeWebPage or dl:browser/back_to_home leaves, dl:navi/jingxuan's
 * choice page, recent's incognito page; back on the search page, results back to a home page that draws; the File tab;
 * settings' account row; history's add to navigation and its video tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserRoutesTest {
    @Test
    public void browserRoutesFromTheStart() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        protocolLinkOpensItsPageAndThePageClosesItself(activity);
        searchPageBackAndResultsBackToADrawnHomePage(activity);
        fileTabAccountRowAndHistoryToNavigation(activity);
    }

    private static void protocolLinkOpensItsPageAndThePageClosesItself(BrowserActivity activity) throws Exception {
        AbsWindow home = topWindow();
        SgsSettingHelper.showSgsSettingDialog(null, "setting"); // settings' search suggestion row
        new ProtocolLinkClickListener((SelectItemDialog) ShadowDialog.getLatestDialog()).onClick(null);
        assertTrue(((WebWindow) after(1)).getWebView().getUrl().contains("/sgs-rule-804/rule"));
        new JSApiBizHandler().execute("biz.closeWebPage", new JSONObject(), 0, "", null);
        assertEquals(home, after(1));
        SgsSettingHelper.showSgsSettingDialog(null, "setting"); // again, then dl:browser/back_to_home
        new ProtocolLinkClickListener((SelectItemDialog) ShadowDialog.getLatestDialog()).onClick(null);
        assertTrue(after(1) != home);
        deepLink(activity, "https://www.app.example/?qk_tech=native&qk_biz=browser&qk_module=back_to_home");
        assertTrue(ProgramStartTest.find(activity.getWindow().getDecorView(), HomePage.class).isShown());
        deepLink(activity, "https://www.app.example/?qk_tech=native&qk_biz=navi&qk_module=jingxuan"); // the choice page
        assertTrue(((WebWindow) after(1)).getWebView().getUrl().contains("page_name=subscriptionhome"));
        deepLink(activity, "https://www.app.example/?qk_tech=native&qk_biz=browser&qk_module=back_to_home");
    }

    private static void searchPageBackAndResultsBackToADrawnHomePage(BrowserActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        assertTrue(ProgramStartTest.find(root, AbsHomeSearchBar.class).performClick());
        assertTrue(after(1) instanceof SearchPageWindow);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back on the search page closes it
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(String.valueOf(topWindow()), after(1) instanceof SearchPageWindow);
        assertTrue(ProgramStartTest.find(root, AbsHomeSearchBar.class).performClick());
        SearchEditText input = ProgramStartTest.find(after(1), SearchEditText.class);
        input.setText("weather tomorrow");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(after(1) instanceof SearchWebWindow);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(after(1) instanceof SearchWebWindow); // the main thread is free: no pre-draw listener cancels every frame
        assertTrue(ProgramStartTest.find(root, AbsHomeSearchBar.class).isShown());
    }

    private static void fileTabAccountRowAndHistoryToNavigation(BrowserActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        RecentUtils.openUrlInPrivacyMode("https://www.example.com/private"); // recent's incognito open, a new window
        assertTrue(((WebWindow) after(1)).getWebView().getUrl().endsWith("/private"));
        assertTrue(IncognitoHelper.getInstance().isIncognito());
        deepLink(activity, "https://www.app.example/?qk_tech=native&qk_biz=download&qk_module=download_combine");
        assertTrue(findText(root, "File\u3000").performClick());
        assertTrue(ProgramStartTest.find(after(1), FileManagerView.class).isShown());
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SETTINGS);
        View row = findText(after(1), "Main setting item account and safe");
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        assertTrue(String.valueOf(topWindow()), after(1) instanceof UserCenterSettingWindow);
        deepLink(activity, "https://www.app.example/?qk_tech=native&qk_biz=bookmark_history&qk_module=history");
        HistoryWindow history = ProgramStartTest.find(root, HistoryWindow.class);
        String navi = "http://www.browser.example?qk_biz=bookmark_history&qk_module=history";
        history.onAddNavClick();
        assertTrue(naviHas(navi));
        history.onAddNavClick(); // added already: the check finds it and only a toast shows
        assertTrue(naviHas(navi));
        deepLink(activity, "https://www.app.example/?qk_tech=native&qk_biz=bookmark_history&qk_module=history_video");
        assertEquals("video", history.getTabTypeByIndex(ProgramStartTest.find(history, ProViewPager.class).getCurrentItem()));
    }

    private static boolean naviHas(String url) throws InterruptedException {
        after(1);
        AtomicReference<Boolean> has = new AtomicReference<>();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_WIDGET_EXIST, 0, 0, new Object[]{url, (ValueCallback<Boolean>) has::set});
        return has.get();
    }

    private static void deepLink(BrowserActivity activity, String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(app, MainActivity.class.getName())).setup();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(app).getNextStartedActivity());
        after(1);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static AbsWindow after(int seconds) throws InterruptedException {
        DiscoveryTest.run(seconds);
        return topWindow();
    }
}

package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrivik.feature.pagetranslate.banner.PageTranslateBanner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The deep link native/main_menu/translation translates the page open in the web window: the translation banner
 * shows auto to Chinese and the page is asked whether it holds the translate script, then (the page answering no)
 * to translate itself from auto to zh; another target language is picked from the banner's list. On the home page
 * (no web page open) the deep link shows no banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTranslateTest {

    static final String TRANSLATE = "https://www.app.example/?qk_tech=native&qk_biz=main_menu&qk_module=translation";

    @Test
    public void deepLinkTranslatesOpenPage() throws InterruptedException {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        view(activity, TRANSLATE); // still on the home page: nothing to translate
        assertNull(ProgramStartTest.find(root, PageTranslateBanner.class));

        view(activity, "https://example.com/article");
        view(activity, TRANSLATE);
        PageTranslateBanner banner = ProgramStartTest.find(root, PageTranslateBanner.class);
        assertNotNull(banner);
        assertNotNull(text(banner, "Tran auto"));
        assertNotNull(text(banner, "Tran zh"));

        ShadowWebView page = shadowOf(ProgramStartTest.find(root, WebView.class));
        String check = "(function() { return __AliTranslate != undefined; })();";
        ProgramStartTest.waitUntil(() -> check.equals(page.getLastEvaluatedJavascript())); // the translate script loads on a worker first
        assertEquals(check, page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        String js = page.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("__AliTranslate.pageTranslate({"));
        assertTrue(js, js.contains("srcLanguage: 'auto'") && js.contains("tgtLanguage: 'zh'"));

        // another target language, picked from the banner's language list
        assertTrue(text(banner, "Tran zh").performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((View) text(banner, "Tran ru").getParent()).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(text(banner, "Tran zh"));
        assertNotNull(text(banner, "Tran ru"));
    }

    static View text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** As a link tapped in another app: MainActivity gets the intent and hands it on to the browser activity. */
    static void view(BrowserActivity activity, String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(app, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, view).setup();
        activity.onNewIntent(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}

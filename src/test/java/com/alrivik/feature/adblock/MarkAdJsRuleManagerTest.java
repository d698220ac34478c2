package com.alrivik.feature.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.context2.AppContextHolder;

import com.uc.webview.export.WebResourceRequest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Marked ad scripts: stored per page host, then requests to their hosts from that page get an empty answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarkAdJsRuleManagerTest {

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest("GET", null, url, false, mainFrame);
    }

    @Test
    public void markedScriptHostIsBlockedOnItsPageOnly() {
        MarkAdJsRuleManager.saveRules("news.test", Arrays.asList("https://ads.test/a.js", "https://ads.test/a.js"));
        MarkAdJsRuleManager.saveRules("news.test", Arrays.asList("https://ads.test/a.js", "https://track.test/t.js"));
        assertEquals(2, MarkAdJsRuleManager.loadRule("news.test").ruleList.size());

        MarkAdJsRuleManager.setMainFramePageUrl("https://news.test/today");
        assertNotNull(MarkAdJsRuleManager.interceptRequest(request("https://ads.test/other.js", false)));
        assertNull(MarkAdJsRuleManager.interceptRequest(request("https://cdn.test/app.js", false)));

        // Another page without rules: nothing is blocked.
        assertNull(MarkAdJsRuleManager.interceptRequest(request("https://blog.test/", true)));
        assertNull(MarkAdJsRuleManager.interceptRequest(request("https://ads.test/a.js", false)));
    }
}

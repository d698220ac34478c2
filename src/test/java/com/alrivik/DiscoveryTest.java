package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.alrivik.feature.quarkchoice.QuarkChoiceController;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.CategoryPage;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.CategoryPagePresenter;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.webwindow.WebWindow;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.follow.MyFollowData;
import app.net.model.AccountItemBean;
import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.FollowServer;

/**
 * The home toolbar's choice item opens the choice (subscriptions) page in a web window; the page's follow list comes
 * from the follow server (stubserver.FollowServer), which keeps the accounts followed and drops those unfollowed.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Test
    public void choiceItemOpensPageWhoseFollowListComesFromServer() throws Exception {
        FollowServer server = new FollowServer();
        server.pointClientAt();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            View root = activity.getWindow().getDecorView();

            tapChoice(root);
            WebWindow window = (WebWindow) MessageRoutingTest.topWindow();
            assertEquals(QuarkChoiceController.QUARK_CHOICE_PAGE_URL, window.getWebView().getUrl());
            assertEquals(QuarkChoiceController.QUARK_CHOICE_PAGE_URL, window.getAddressBar().getUrl());

            // follow two accounts and once none (an empty id sends nothing), then unfollow one
            Map<?, ?> kept = ReflectionHelpers.getField(server, "follows"); // what the server keeps, as its posts arrive
            for (String id : new String[]{"news_daily", "tech_weekly", ""}) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FOLLOW_ACCOUNT, 0, 0, id);
            }
            ProgramStartTest.waitUntil(() -> { synchronized (kept) { return kept.size() == 2; } });
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_UNFOLLOW_ACCOUNT, 0, 0, "news_daily");
            ProgramStartTest.waitUntil(() -> { synchronized (kept) { return !kept.containsKey("news_daily"); } });

            // the page opened again loads its follow list from the server
            tapChoice(root);
            ProgramStartTest.waitUntil(() -> Arrays.asList("tech_weekly").equals(followIds()));
            assertNotNull(MyFollowModel.getInstance().getFollowList());
            assertEquals(Arrays.asList("tech_weekly"), followIds());
            assertTrue(isFollowing("tech_weekly"));
            assertFalse(isFollowing("news_daily"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void twoQuickFollowsOnACategoryPageBothReachTheServer() throws Exception {
        FollowServer server = new FollowServer();
        server.pointClientAt();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
                ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            }
            CategoryPagePresenter presenter = new CategoryPagePresenter(activity, new CategoryPage(activity), "news");
            Map<?, ?> kept = ReflectionHelpers.getField(server, "follows");
            // two accounts followed within the page's 1.2 s sync delay
            for (String id : new String[]{"news_daily", "tech_weekly"}) {
                AccountItemBean account = new AccountItemBean();
                account.setAccountId(id);
                presenter.onItemFollow(account);
            }
            ProgramStartTest.waitUntil(() -> { synchronized (kept) { return kept.size() == 2; } });
            synchronized (kept) {
                assertTrue(kept.containsKey("news_daily"));
                assertTrue(kept.containsKey("tech_weekly"));
            }
        } finally {
            server.stop();
        }
    }

    private static void tapChoice(View root) throws InterruptedException {
        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        View item = findDescription(root, root.getResources().getString(R.string.access_quark_choice));
        assertNotNull(item);
        assertTrue(item.performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The ids of the follow list the model holds (none while it has no list). */
    private static List<String> followIds() {
        MyFollowData follows = MyFollowModel.getInstance().getFollowList();
        List<String> ids = new ArrayList<>();
        for (AccountItemBean bean : follows == null ? new ArrayList<AccountItemBean>() : follows.getItems()) {
            ids.add(bean.getAccountId());
        }
        return ids;
    }

    private static boolean isFollowing(String id) {
        Boolean[] answer = new Boolean[1];
        Map<String, Object> query = new HashMap<>();
        query.put("accountid", id);
        query.put("callback", (ValueCallback<Boolean>) value -> answer[0] = value);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CHECK_ACCOUNT_FOLLOW_STATE, 0, 0, query);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return answer[0];
    }

    /** The view whose content description is the given text (toolbar items have no text). */
    static View findDescription(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the client's threads and the main looper run for the given seconds. */
    static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}

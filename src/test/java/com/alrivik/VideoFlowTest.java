package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alrivik.feature.solvirex.QkSolviRexWindow;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.db.MiniSeriesDb;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import solvirex.jsapi.MiniSeriesApi;
import stubserver.VideoFeedServer;

/**
 * dl:native/video_flow/open opens the short-video window whose feed comes from the recommendation server
 * (stubserver.VideoFeedServer, given as the link's recUrl); the series' follow and watch history the window's
 * page keeps (miniseries.* js api) are stored; dl:native/video_flow/mini_series opens the series window, and
 * a link without series_id opens no series window.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFlowTest {
    private static final String LINK = "https://www.app.example/?qk_tech=native&qk_biz=video_flow&qk_module=";

    @Test
    public void videoFlowLinkShowsServerFeedAndSeriesHistoryIsKept() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        VideoFeedServer server = new VideoFeedServer();
        JSONObject params = new JSONObject().put("recUrl", server.address("猫咪 日常"))
                .put("umsId", "ums-first").put("videoTitle", "首条").put("videoUrl", "http://localhost/first.mp4");
        OpenUrlTest.view(activity, LINK + "open&qk_params=" + Uri.encode(Uri.encode(params.toString())));
        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue(top instanceof QkSolviRexWindow);
        List<QkVideoPlayArticle> feed = ((QkSolviRexWindow) top).getContainer().getPresenter().articles();
        ProgramStartTest.waitUntil(() -> feed.size() >= 7);
        server.stop();
        assertEquals("首条", feed.get(0).playInfo.videoTitle); // the link's own first video
        assertEquals(7, feed.size()); // then one page of six from the server
        assertEquals("猫咪 日常 1", feed.get(1).playInfo.videoTitle);
        assertEquals("猫咪 日常 6", feed.get(6).playInfo.videoTitle);
        String query = server.requests().get(0);
        assertTrue(query, query.contains("pageNum=0") && query.contains("pageSize=6"));

        MiniSeriesApi api = new MiniSeriesApi();
        api.execute("miniseries.addFollow", new JSONObject("{\"id\":\"s100\",\"name\":\"剧一\",\"episode_no\":1}"), 1, null, null);
        api.execute("miniseries.addHistory", new JSONObject("{\"id\":\"s100\",\"name\":\"剧一\",\"episode_no\":3,\"progress\":12.5}"), 2, null, null);
        api.execute("miniseries.addHistory", new JSONObject("{\"id\":\"s200\",\"name\":\"剧二\",\"episode_no\":2}"), 3, null, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("剧一", MiniSeriesDbManager.INSTANCE.findFollow("s100").getName());
        assertEquals(3, MiniSeriesDbManager.INSTANCE.findHistory("s100").getEpisodeNo());
        assertEquals(2, MiniSeriesDbManager.INSTANCE.getHistoryList().size());
        assertEquals(2, MiniSeriesDb.INSTANCE.getHistoryList().size()); // written to the database too
        assertEquals(1, MiniSeriesDb.INSTANCE.getFollowList().size());
        api.execute("miniseries.removeFollow", new JSONObject().put("series", new JSONArray().put("s100")), 4, null, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, MiniSeriesDbManager.INSTANCE.findFollow("s100"));

        OpenUrlTest.view(activity, LINK + "mini_series&qk_params=" + Uri.encode("{\"series_id\":\"\"}"));
        assertTrue(!(MessageRoutingTest.topWindow() instanceof QkSolviRexWindow)); // no series id: no series window, the link opens as a page
        OpenUrlTest.view(activity, LINK + "mini_series&qk_params=" + Uri.encode("{\"series_id\":\"s100\",\"entry\":\"test\"}"));
        AbsWindow series = MessageRoutingTest.topWindow();
        assertTrue(series instanceof QkSolviRexWindow);
        assertTrue(series != top && ((QkSolviRexWindow) series).getContainer().getPresenter().isMiniSeries());
        assertNotNull(MiniSeriesDbManager.INSTANCE.findHistory("s100"));
    }
}

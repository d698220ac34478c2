package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.chat.input.ChatInputBarLayer;
import com.alrivik.chat.input.text.EditTextBar;
import com.alrivik.chat.qk_export.FileSourceType;
import com.alrivik.chat.upload.FileType;
import com.alrivik.chat.upload.UploadFileData;
import com.alrivik.chat.upload.serivce.ReviewService;
import com.alrivik.chat.upload.serivce.UploadErrorCode;
import com.alrivik.chat.upload.serivce.UploadResult;
import com.alrivik.chat.window.ChatViewVModel;
import com.alrivik.chat.window.QuarkChatWindow;
import com.alrivik.feature.aichat.ChatViewFactory;
import com.alrivik.feature.aichat.ChatViewListener;
import com.alrivik.feature.aichat.ChatViewWrapper;
import com.alrivik.feature.aichat.UrlParamProcessor;
import com.bririlin.browser.R;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import app.chat.core.ChatOpenParams;
import app.delegate2.CommonDelegateHolder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AI chat: its deep link (dl:native/ai_chat/home) opens the chat window for the main chat agent, whose config
 * comes from CMS ("cms_main_ai_chat__config", set here as other tests set CMS values); the chat page is loaded and a
 * typed question goes to it as its send-query event (an empty one is not sent). The web chat link stops at login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiChatTest {

    @Test
    public void deepLinkOpensChatWindow() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        JSONObject agent = new JSONObject();
        agent.put("agent_id", "");
        agent.put("biz_id", "ai_chat");
        agent.put("agent_name", "AI 助手");
        JSONObject item = new JSONObject();
        item.put("agent_config", agent);
        CMSDataItem data = new CMSDataItem();
        data.items = new ArrayList<>(Collections.singletonList(item));
        CMSDataCacheManager.getInstance().setItems("cms_main_ai_chat__config", new ArrayList<>(Collections.singletonList(data)));
        View root = activity.getWindow().getDecorView();

        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=ai_chat&qk_module=home");
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(root, QuarkChatWindow.class) != null);
        QuarkChatWindow window = ProgramStartTest.find(root, QuarkChatWindow.class);
        assertNotNull(window);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = ProgramStartTest.find(window, WebView.class);
        assertTrue(page.getUrl(), page.getUrl().contains("/apps/mchat/routes/chat?biz_id=ai_chat"));

        // an empty question is not sent; a typed one goes to the chat page as its send-query event
        EditTextBar bar = ProgramStartTest.find(window, ChatInputBarLayer.class).getTextBar();
        bar.getSend().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("chat_send_query"));
        bar.getEditText().setText("明天北京天气怎么样");
        bar.getSend().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("UCEVT_Chat_Communicate") && script.contains("chat_send_query")
                && script.contains("明天北京天气怎么样"));
        assertEquals("", bar.getEditText().getText().toString());
        ProgramStartTest.screenshot(new File("target/ai-chat.png"), window);

        // the web chat link needs sign-in: it stops at the login prompt
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=quark_ai&qk_module=web_chat");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.personal_login_phone_edit));
    }

    @Test
    public void embeddedChatViewGetsItsViewModel() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        JSONObject agent = new JSONObject();
        agent.put("agent_id", "");
        agent.put("biz_id", "ai_chat");
        JSONObject item = new JSONObject();
        item.put("agent_config", agent);
        CMSDataItem data = new CMSDataItem();
        data.items = new ArrayList<>(Collections.singletonList(item));
        CMSDataCacheManager.getInstance().setItems("cms_main_ai_chat__config", new ArrayList<>(Collections.singletonList(data)));

        // an embedded chat view (as the gaokao page makes) is built and its view model handed over
        ChatViewVModel[] ready = new ChatViewVModel[1];
        ChatViewFactory.INSTANCE.createChatView(activity, 1, new ChatOpenParams("ai_chat", ""), activity,
                new ChatViewListener() {
                    @Override public void onWrapperReady(ChatViewWrapper wrapper) { }
                    @Override public void onViewModelReady(ChatViewVModel viewModel) { ready[0] = viewModel; }
                    @Override public void dismiss() { }
                    @Override public void setSuspended(boolean z) { }
                });
        ProgramStartTest.waitUntil(() -> ready[0] != null);
        assertNotNull(ready[0]);
    }

    @Test
    public void rejectedReviewIsNoSuccess() throws Exception {
        // a file the review service turns down (audit status -1) comes back as a failed review, not as uploaded
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{\"data\":[{\"audit_status\":-1,\"material_cdn_url\":\"https://cdn.example/a.jpg\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        CommonDelegateHolder.instance.setDelegate(new UrlParamProcessor());
        UploadFileData file = new UploadFileData("1", FileType.image, "jpg", "/sdcard/a.jpg", "a.jpg", null, null, 1L,
                null, "key1", null, FileSourceType.CAMERA, new HashMap<>());
        UploadResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                ReviewService.INSTANCE.requestReview("http://localhost:" + server.getAddress().getPort() + "/review",
                        "key1", "ai_camera", file, done));
        server.stop(0);
        assertFalse(result.getSuccess());
        assertEquals(UploadErrorCode.REVIEW_FAIL, result.getErrorCode());
    }
}

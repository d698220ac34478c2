package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.aiagenttask.AiAgentTaskTabView;
import com.alrivik.feature.aiagenttask.AiAgentTaskWindow;
import com.alrivik.feature.aiagenttask.AiTaskEntryConfig;
import com.alrivik.feature.webwindow.WebWindow;
import com.bririlin.browser.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import message.EventDispatcher;
import message.MessageIds;
import stubserver.AgentTaskServer;

/**
 * The task center: its deep link stops at the login check while signed out; the home float panel's open message
 * (MSG_OPEN_AI_TASK) opens the task window, whose list shows the tasks the agent task server (stubserver) keeps for
 * its agent; a task removed from its menu leaves the server and the list; a tap on a task opens its result page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiAgentTaskTest {

    @Test
    public void taskWindowListsServerTasks() throws Exception {
        AgentTaskServer server = new AgentTaskServer();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            server.pointClientAt();
            server.give("quark-ai-conductor", "整理本周会议纪要", AgentTaskServer.DONE, "已完成", "https://docs.example/notes");
            server.give("quark-ai-conductor", "写一份旅行计划", AgentTaskServer.RUNNING, "进行中", "https://docs.example/trip");
            server.give("other-agent", "别的服务的任务", AgentTaskServer.DONE, "已完成", "https://docs.example/other");
            View root = activity.getWindow().getDecorView();

            // signed out: the deep link is taken but opens nothing
            OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=ai_agent&qk_module=list_page");
            assertNull(ProgramStartTest.find(root, AiAgentTaskWindow.class));

            // what a tap on the home float panel sends
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_AI_TASK, 0, 0, new AiTaskEntryConfig("", "home"));
            AiAgentTaskTabView tab = waitForList(root);
            AiAgentTaskWindow window = ProgramStartTest.find(root, AiAgentTaskWindow.class);
            assertEquals(window, MessageRoutingTest.topWindow());
            RecyclerView list = tab.getRecyclerView();
            assertEquals(2, list.getAdapter().getItemCount()); // the other agent's task is not in this tab
            assertEquals("写一份旅行计划", title(list, 0));
            assertEquals("整理本周会议纪要", title(list, 1));
            ProgramStartTest.screenshot(new File("target/agent-tasks.png"), window);

            // the running task's menu icon, its remove item and the confirmation: the server drops it, the list follows
            list.getLayoutManager().findViewByPosition(0).findViewById(R.id.icon_imageView).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ListView menu = ProgramStartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            assertTrue(menu.performItemClick(null, 0, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ProgramStartTest.agree(ShadowDialog.getLatestDialog()); // its yes button
            ProgramStartTest.waitUntil(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(2, server.taskIds().size()); // the other agent's task stays
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            // a task opens its result page in a web window
            list.getLayoutManager().findViewByPosition(0).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            WebWindow web = ProgramStartTest.find(root, WebWindow.class);
            assertEquals("https://docs.example/notes", web.getWebView().getUrl());
        } finally {
            server.stop();
        }
    }

    private static AiAgentTaskTabView waitForList(View root) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            AiAgentTaskWindow window = ProgramStartTest.find(root, AiAgentTaskWindow.class);
            if (window != null) {
                AiAgentTaskTabView tab = ProgramStartTest.find(window, AiAgentTaskTabView.class);
                if (tab != null && tab.getRecyclerView().getAdapter().getItemCount() > 0) {
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    return tab;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no task list shown");
    }

    private static String title(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return ((TextView) row.findViewById(R.id.title_textView)).getText().toString();
    }
}

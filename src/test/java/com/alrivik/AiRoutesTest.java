package com.alrivik;

import static com.alrivik.MessageRoutingTest.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.TextView;
import com.alrivik.feature.imagepicker.MellaZoImagePickerWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.talvovex.feature.cover_selector.ASVideoCoverSelectorWindow;
import com.talvovex.home.ASHomeWindow;
import com.talvovex.home.credit.ASCreditInsufficientPointsWindow;
import com.talvovex.home.detail.ASDetailTemplatePicWindow;
import com.talvovex.home.detail.ASDetailWindow;
import com.talvovex.publish.AIStudioPublishWindow;
import com.talvovex.publish.EditCoverClickHandler;
import com.talvovex.wellevex.CreditInsufficientRunnable;
import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;
import message.EventDispatcher;
import message.MessageIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StudioServer;
import ui.resource.constants.ResourceIdAllocator;

/**
 * The AI studio's windows from the start: the studio home (from the grid, and as its controller pushes it with
 * PUSH_WINDOW), an inspiration card's detail window, the credit window and a create card's template picture, closed
 * by back, their own close or the detail's close; the publish deep link opens the publish page with its pictures (the
 * picker first when the link's data does not parse) and the cover's edit opens the cover selector.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiRoutesTest {
    @Test
    public void studioWindowsAndPublishLink() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        studioWindowsShowAndBackClosesThem(activity);
        publishLinkOpensPublishPageWithItsPictures(activity);
    }

    private static void studioWindowsShowAndBackClosesThem(BrowserActivity activity) throws Exception {
        StudioServer server = new StudioServer();
        try {
            server.pointClientAt();
            server.give("热门", "夏日海边", "a summer beach at dusk");
            View root = activity.getWindow().getDecorView();
            AtomicReference<Boolean> home = new AtomicReference<>(); // the task banner asks whether the home page shows
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_IN_HOME_PAGE, 0, 0, (ValueCallback<Boolean>) home::set);
            assertEquals(Boolean.TRUE, home.get());
            AbsWindow start = topWindow();

            View item = text(root, "AI 改图"); // the home grid's item
            while (!(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            AdapterView<?> cells = (AdapterView<?>) item.getParent();
            int position = cells.indexOfChild(item) + cells.getFirstVisiblePosition();
            cells.performItemClick(item, position, cells.getItemIdAtPosition(position));
            AbsWindow studio = after(2);
            assertTrue(String.valueOf(studio), studio instanceof ASHomeWindow);
            clickable(text(studio, "灵感")).performClick();
            ProgramStartTest.waitUntil(() -> text(studio, "夏日海边") != null); // the idea tab's cards, from the server
            clickable(text(studio, "夏日海边")).performClick(); // OPEN_DETAIL: the card's detail window
            assertTrue(String.valueOf(topWindow()), after(2) instanceof ASDetailWindow);
            ProgramStartTest.screenshot(new File("target/ai-routes-detail.png"), root);
            back(activity);
            assertEquals(studio, after(1));
            clickable(text(studio, "夏日海边")).performClick();
            AbsWindow detail = after(2); // MSG_CLOSE_WINDOW: the detail's last card deleted closes it
            assertTrue(String.valueOf(detail), detail instanceof ASDetailWindow);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_WINDOW, 1, 0, detail);
            assertEquals(studio, after(1));

            new CreditInsufficientRunnable("TEXT_TO_VIDEO").run(); // CREDIT_INSUFFICIENT: the credit window
            AbsWindow credit = after(1);
            assertTrue(String.valueOf(credit), credit instanceof ASCreditInsufficientPointsWindow);
            ProgramStartTest.screenshot(new File("target/ai-routes-credit.png"), root);
            clickable(text(credit, "我知道了")).performClick();
            assertEquals(studio, after(1));

            ASDetailTemplatePicWindow picture = new ASDetailTemplatePicWindow(activity); // a create card's edit
            EventDispatcher.getInstance().sendMessage(MessageIds.PUSH_WINDOW, 0, 0, picture);
            after(1);
            assertTrue(picture.isShown());
            picture.dismiss();

            back(activity); // EXIT_AS_HOME_WINDOW: back on the studio home closes it
            assertEquals(start, after(1));

            EventDispatcher.getInstance().sendMessage(ResourceIdAllocator.ID_SLOT_2, 0, 0, null); // the pushed home
            assertTrue(String.valueOf(topWindow()), after(2) instanceof ASHomeWindow);
        } finally {
            server.stop();
        }
    }

    private static void publishLinkOpensPublishPageWithItsPictures(BrowserActivity activity) throws Exception {
        String data = "{\"images\":[{\"resourceId\":\"r1\",\"url\":\"https://img.example/a.png\",\"width\":64,\"height\":48},"
                + "{\"resourceId\":\"r2\",\"url\":\"https://img.example/b.png\",\"width\":64,\"height\":48}]}";
        publish(activity, "{bad json");
        ProgramStartTest.waitUntil(() -> topWindow() instanceof MellaZoImagePickerWindow); // after the identity request
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof MellaZoImagePickerWindow); // no pictures: picker first
        back(activity);
        after(1);
        publish(activity, data);
        AbsWindow page = after(2);
        assertTrue(String.valueOf(page), page instanceof AIStudioPublishWindow);
        ProgramStartTest.screenshot(new File("target/ai-routes-publish.png"), page);
        new EditCoverClickHandler().onClick(null); // OPEN_COVER_EDITOR: the cover's edit
        assertTrue(String.valueOf(topWindow()), after(1) instanceof ASVideoCoverSelectorWindow);
        // qk_params as key=value pairs, the data's picture addresses with their own query
        String pairs = "enter_from=test&data=" + URLEncoder.encode(data.replace(".png\"", ".png?w=64&h=48\""), "UTF-8");
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/?qk_tech=native&qk_biz=ai_studio"
                + "&qk_module=publish&qk_params=" + URLEncoder.encode(pairs, "UTF-8"))).setClass(activity, BrowserActivity.class));
        AbsWindow second = after(2);
        assertTrue(String.valueOf(second), second instanceof AIStudioPublishWindow && second != page);
    }

    private static void publish(BrowserActivity activity, String data) throws Exception {
        String params = "{\"enter_from\":\"test\",\"data\":" + org.json.JSONObject.quote(data) + "}";
        Uri link = Uri.parse("https://www.app.example/?qk_tech=native&qk_biz=ai_studio&qk_module=publish&qk_params="
                + URLEncoder.encode(params, "UTF-8"));
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, link).setClass(activity, BrowserActivity.class));
        after(1);
    }

    private static void back(BrowserActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static AbsWindow after(int seconds) throws InterruptedException {
        DiscoveryTest.run(seconds);
        return topWindow();
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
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

    private static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}

package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import app.bridge3.CloudDriveBridge;
import app.download.yyb.YybDownloadChannel;
import com.alrivik.feature.clouddrive.sniffer.SnifferToolboxDialog;
import lorvero.LorveRoConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.pagetranslate.banner.PageTranslateBanner;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.bririlin.browser.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import message.EventDispatcher;
import message.MessageIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Routes of the app's other channels that now reach their handlers: the menu's toolbox deep link (OPEN_TOOLBOX opens
 * the toolbox dialog; its translate tool translates the open page), the app-store channel's installer download (START_DOWNLOAD takes the download dialog), the
 * cloud-drive bridge's save (sign-in first) and the cleaner's cloud-drive download row (AccountDefine's constructor,
 * sign-in); the cleaner's browse-history row clears the history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRoutesTest {

    @Test
    public void otherChannelsReachTheirHandlers() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        toolboxDeepLinkOpensTheToolboxDialog(activity);
        appStoreChannelDownloadOpensTheDownloadDialog();
        cloudDriveSaveAsksForSignIn();
        cleanersCloudDownloadRowAsksForSignIn(activity);
        cleanerClearsBrowseHistory(activity);
    }

    private static void toolboxDeepLinkOpensTheToolboxDialog(BrowserActivity activity) throws Exception {
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=main_menu&qk_module=tool_box");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof SnifferToolboxDialog && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(text(root, activity.getString(R.string.text_toolbox_web_translate)));
        assertNotNull(text(root, activity.getString(R.string.text_toolbox_pic_extract)));
        assertNotNull(text(root, activity.getString(R.string.text_intercept_and_jump)));
        dialog.dismiss();
        // on a web page, the toolbox's translate tool (OPEN_PAGE_TRANSLATE = TRANSLATE_PAGE) translates it
        OpenUrlTest.view(activity, "https://example.com/article");
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=main_menu&qk_module=tool_box");
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        View translate = text(again.getWindow().getDecorView(), activity.getString(R.string.text_toolbox_web_translate));
        assertTrue(((View) translate.getParent()).performClick());
        DiscoveryTest.run(1);
        assertNotNull(ProgramStartTest.find(activity.getWindow().getDecorView(), PageTranslateBanner.class));
        if (again.isShowing()) {
            again.dismiss();
        }
    }

    private static void cleanersCloudDownloadRowAsksForSignIn(BrowserActivity activity) throws Exception {
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=setting&qk_module=cache");
        View window = MessageRoutingTest.topWindow();
        DiscoveryTest.run(2);
        assertNotNull(text(window, activity.getString(R.string.cleaner_quark_temp_cache)));
        TextView row = text(window, "网盘下载");
        assertTrue(((View) row.getParent()).performClick());
        DiscoveryTest.run(1);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(signIn), signIn instanceof PersonalLoginDialog && signIn.isShowing());
        assertFalse(com.alrivik.feature.account.AccountManager.getInstance().isLogin());
    }

    private static void appStoreChannelDownloadOpensTheDownloadDialog() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        DownloadTaskModel app = new DownloadTaskModel("https://www.example.com/apps/game.apk", "game.apk", 0,
                "application/vnd.android.package-archive");
        assertTrue(new YybDownloadChannel(LorveRoConfig.getInstance().getConfig()).startYybDownload(app));
        DiscoveryTest.run(1);
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotSame(before, download);
        assertTrue(String.valueOf(download), download.isShowing());
        assertNotNull(text(download.getWindow().getDecorView(), "yyb"));
        download.dismiss();
    }

    /** The cloud-drive bridge's save (SAVE_TO_CLOUD_DRIVE = SAVE_TO_BUNDLE) reaches SaveToManager, which asks for sign-in. */
    private static void cloudDriveSaveAsksForSignIn() throws Exception {
        new CloudDriveBridge().saveToCloudDrive("https://www.example.com/photos/a.jpg", "a.jpg", null, true);
        DiscoveryTest.run(1);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(signIn), signIn instanceof PersonalLoginDialog && signIn.isShowing());
        signIn.dismiss();
    }

    /** The cleaner's privacy group, browse history ticked, then clean (CLEAR_BROWSE_HISTORY = MSG_CLEAR_HISTORY_DATA). */
    private static void cleanerClearsBrowseHistory(BrowserActivity activity) throws Exception {
        ShadowDialog.getLatestDialog().dismiss();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_HISTORY_RECORD, 0, 0,
                new String[]{"A page", "https://example.com/history-page"}); // as the history records a page
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_HISTORY_RECORD, 0, 0,
                new String[]{"Another page", "https://example.com/other-page"});
        assertEquals(2, history().size());
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=setting&qk_module=cache");
        View window = MessageRoutingTest.topWindow();
        ProgramStartTest.waitUntil(() -> ReflectionHelpers.getField(window, "cleanData") != null); // scanned on a worker: clean acts on it
        assertTrue(((View) text(window, "Cleaner privacy").getParent()).performClick()); // opens the group
        DiscoveryTest.run(1);
        View row = text(window, activity.getString(R.string.cleaner_browse_history));
        while (!(((ViewGroup) row.getParent()).getChildAt(((ViewGroup) row.getParent()).getChildCount() - 1) instanceof ImageView)) {
            row = (View) row.getParent();
        }
        ViewGroup line = (ViewGroup) row.getParent();
        assertTrue(line.getChildAt(line.getChildCount() - 1).performClick()); // ticks browse history
        assertTrue(text(window, "一键清理").performClick());
        DiscoveryTest.run(2);
        assertTrue(history().isEmpty());
    }

    private static List<?> history() throws Exception {
        AtomicReference<List<?>> list = new AtomicReference<>();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_HISTORY_DATA_LIST, 0, 0,
                (ValueCallback<List<?>>) list::set);
        ProgramStartTest.waitUntil(() -> list.get() != null);
        return list.get();
    }

    private static TextView text(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

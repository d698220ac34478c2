package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.mainmenu.model.ShareBookmarkBlackListCmsData;
import com.alrivik.feature.mainmenu.model.ShareBookmarkBlackListManager;
import com.alrivik.feature.share.ShareDialog;
import com.alrivik.feature.share.sharepreview.view.SharePreviewView;
import com.alrivik.feature.share.sharepreview.view.SharePreviewDialog;
import com.alrivik.feature.webwindow.WebWindow;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.sdk.cms.data.CMSMultiData;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pictureedit.PictureEditDialog;

/**
 * On an opened page the menu's share entry opens the share panel; "more" sends the page out as an ACTION_SEND
 * intent (in the system chooser), the app targets (DingTalk, WeChat chat and Moments, QQ, QZone, Weibo), not
 * installed here, each say so through their SDK, the long screenshot share shows the captured page in its picture
 * share dialog, and the page's screenshot share (its JS share naming a node) opens the share preview with the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String PAGE = "https://www.example.com/news/today.html";

    @Test
    public void menuShareOpensPanelAndSharesThePage() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setClass(activity, BrowserActivity.class));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Dialog panel = openSharePanel(activity, root);
        SettingsTest.click(SettingsTest.findText(panel.getWindow().getDecorView(),
                activity.getString(R.string.share_more)));
        assertFalse(panel.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));

        int[] apps = {R.string.share_ding_talk, R.string.share_we_chat_friends, R.string.share_we_chat_time_line,
                R.string.share_qq_friends, R.string.share_qq_z, R.string.share_wei_bo};
        for (int app : apps) {
            ShadowToast.reset();
            panel = openSharePanel(activity, root);
            SettingsTest.click(SettingsTest.findText(panel.getWindow().getDecorView(), activity.getString(app)));
            assertFalse(panel.isShowing());
            assertEquals(activity.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
        }

        // The long screenshot share: the page is captured on a worker and shown in the picture share dialog.
        panel = openSharePanel(activity, root);
        SettingsTest.click(SettingsTest.findText(panel.getWindow().getDecorView(),
                activity.getString(R.string.share_dialog_long_screenshot)));
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PictureEditDialog);
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof PictureEditDialog);
        assertTrue(picture.isShowing());
        assertNotNull(SettingsTest.findText(picture.getWindow().getDecorView(),
                activity.getString(R.string.text_long_screenshot_share)));
        picture.dismiss();

        // The page's screenshot share (JS biz.share naming a node): the preview dialog shows the captured page.
        WebWindow window = ProgramStartTest.find(root, WebWindow.class);
        new JSSdkContext(window).invoke("biz.share", "{\"title\":\"Today\",\"sourceUrl\":\"" + PAGE
                + "\",\"screenshotHtmlNodeId\":\"\"}", String.valueOf(window.getID()), "0", null);
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SharePreviewDialog);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof SharePreviewDialog);
        assertTrue(preview.isShowing());
        // The page is captured on a worker: the preview's card gets the picture and its loading spinner goes.
        ViewGroup view = ProgramStartTest.find(preview.getWindow().getDecorView(), SharePreviewView.class);
        ViewGroup previewed = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        View card = previewed.getChildAt(0);
        ProgramStartTest.waitUntil(() -> ReflectionHelpers.getField(card, "bitmap") != null);
        assertNotNull(ReflectionHelpers.getField(card, "bitmap"));
        assertFalse(previewed.getChildAt(1).isShown());
        assertNotNull(SettingsTest.findText(preview.getWindow().getDecorView(),
                activity.getString(R.string.share_preview_save_to_local)));
    }

    /**
     * A pushed share blacklist: an entry without url_prefix matches nothing, and entries sharing
     * one address are each tried for their parameters.
     */
    @Test
    public void shareBlackListSkipsEntryWithoutPrefixAndTriesEachEntry() {
        ShareBookmarkBlackListManager manager = ShareBookmarkBlackListManager.getInstance();
        manager.load();
        Object saved = ReflectionHelpers.getField(manager, "config");
        try {
            ShareBookmarkBlackListCmsData config = new ShareBookmarkBlackListCmsData();
            config.shareBlackList = new ArrayList<>();
            for (String prefix : new String[] {null, "https://blocked.example/page?from=a",
                    "https://blocked.example/page?from=b"}) {
                ShareBookmarkBlackListCmsData.BlackUrlData entry = new ShareBookmarkBlackListCmsData.BlackUrlData();
                entry.urlPrefix = prefix;
                config.shareBlackList.add(entry);
            }
            CMSMultiData<ShareBookmarkBlackListCmsData> data = new CMSMultiData<>();
            data.setBizDataList(Collections.singletonList(config));
            manager.onMultiDataChanged("cms_share_bookmark_black_list", data, false);

            assertFalse(manager.isShareBlocked(PAGE));
            assertTrue(manager.isShareBlocked("https://blocked.example/page?x=1&from=b"));
        } finally {
            ReflectionHelpers.setField(manager, "config", saved);
        }
    }

    /** The toolbar's menu item, then the menu's share entry: the share panel (ShareController's dialog). */
    private static Dialog openSharePanel(BrowserActivity activity, View root) throws InterruptedException {
        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        assertTrue(root.findViewById(R.id.home_toolbar_menu).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SettingsTest.click(SettingsTest.findText(root, activity.getString(R.string.share)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ShareDialog);
        assertTrue(panel.isShowing());
        assertNotNull(SettingsTest.findText(panel.getWindow().getDecorView(),
                activity.getString(R.string.share_we_chat_friends)));
        return panel;
    }
}

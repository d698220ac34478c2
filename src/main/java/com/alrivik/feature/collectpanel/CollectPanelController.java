/*
 * Handles MSG_ADD_BOOKMARK messages. It unpacks the title, URL, tip and async flags and optional
 * video info from a Bundle, adds a bookmark through BookmarkManager, then reports the outcome. On
 * success it can show a clickable toast whose edit action opens the collect panel, and it tells
 * web pages through the JS SDK that the favourite state changed. On failure it shows an error
 * toast only when tips are enabled. One CollectPanelPresenter is kept, and a new one is built only
 * when none exists or its view has been detached.
 */
package com.alrivik.feature.collectpanel;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.collectpanel.view.CollectPanel;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.brilavio.WebVideoInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import message.EventDispatcher;
import message.MessageIds;

public class CollectPanelController extends BaseController {
    public static final String SHARE_FILE_COLLECT_PANEL = "share_file_collect_panel";
    public static final String KEY_LAST_DIR_ID = "key_last_dir_id";

    private CollectPanelPresenter mPresenter;

    /**
     * When async is set, the add runs in a task posted with ThreadManager.post(0, ...) and the
     * result is forwarded with post(2, ...); otherwise both run on the calling thread. Video info,
     * when present, is stored as its JSON form.
     */
    private void addToBookmark(final String url, final String title, final WebVideoInfo videoInfo, final boolean showTips, boolean async) {
        ULog.i("loginThenCollect", "addToBookmark");
        if (async){
            // add on a worker thread, then report the result on the main thread
            ThreadManager.post(0, () -> {
                final long nBookmarkId = BookmarkManager.getInstance().addBookmark(BookmarkItem.create(title, url, videoInfo != null ? videoInfo.toJson() : null));
                ThreadManager.post(2, () -> onBookmarkResult(url,title,showTips,nBookmarkId));
            });
        } else {
            final long nBookmarkId = BookmarkManager.getInstance().addBookmark(BookmarkItem.create(title, url, videoInfo != null ? videoInfo.toJson() : null));
            onBookmarkResult(url,title,showTips,nBookmarkId);
        }

    }
    private static final String ADD_BOOKMARK_TAG="loginThenCollect";
    /**
     * Any id above zero counts as a saved bookmark, and zero or a negative id takes the error
     * branch. The analytics event with url, title and host is recorded in both cases.
     */
    private void onBookmarkResult(String url, String title, boolean showTips, long nBookmarkId) {
        if (nBookmarkId > 0) {
            if (showTips) {
                showSuccessToastWithEditButton(title, url, nBookmarkId);
                ULog.i("loginThenCollect", "addToBookmark,showTips");
            }
            if (url != null) {
                JSONObject param = new JSONObject();
                // A JSONException is ignored, so the event is still dispatched with whatever keys
                // were set; state "1" is sent only on this success path.
                try {
                    param.put("url", url);
                    param.put("state", "1");
                } catch (JSONException e) {
                }
                JsSdkManager.getInstance().dispatchEvent("UCEVT_Base_OnWebpageFavStateChange", param);
            }
        } else {
            if (showTips) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.bookmark_add_error_tips), Toast.LENGTH_SHORT);
            }
        }

        StatEvent addNavButton = BookmarkStats.addNavButton;
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        params.put("host", URLUtil.getHost(url));
        StatAgent.trackCustomEvent("Page_external_web", 19999, "collect_bookmark", null, null, SpmUtils.withPrefixAndTwoParts("9132271", "toolbar", "menu_addbookmark"), params);
    }

    /**
     * Does nothing when the title or URL is empty, or while the existing presenter still has its
     * view attached, so a second tap on the edit action does not open a second panel.
     */
    private void showCollectPanel(String title, String url, long nBookmarkId) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            if (mPresenter == null || !mPresenter.isViewAttached()) {
                CollectPanel collectPanel = new CollectPanel(getContext());

                mPresenter = new CollectPanelPresenter(collectPanel, getWindowManager(), getActivity());
                // The panel is shown only after MSG_GET_PANEL_OPTION answers through this
                // callback; the Boolean it returns becomes the isBookmark flag passed to
                // showPanel.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_PANEL_OPTION, 0, 0, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean isAdd) {
                        mPresenter.showPanel(title, url, isAdd, nBookmarkId);
                    }
                });
                Map<String, String> params = new HashMap<>();
                params.put("url", url);
                params.put("name", title);
                StatAgent.sendImportantStat("collectpanel", "cp_show", params);
            }
        }
    }

    private void showSuccessToastWithEditButton(final String title, final String url, final long nBookmarkId) {
        // Tapping the toast's edit action opens the collect panel for the bookmark id that was
        // just created.
        ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.bookmark_add_sucess), ResourceUtil.getString(R.string.bookmark_edit), 2000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollectPanel(title, url, nBookmarkId);
            }
        });
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.MSG_ADD_BOOKMARK == msgId) {
            // The message object must be a Bundle, because any other type fails this cast.
            Bundle bundle = (Bundle) msg.obj;
            final String title = bundle.getString("TITLE");
            final String url = bundle.getString("URL");
            // SHOW_TIPS defaults to true and ASYNC to false when the sender leaves them out;
            // missing video info becomes an empty string handed to the parser.
            final boolean showTips = bundle.getBoolean("SHOW_TIPS", true);
            final boolean async = bundle.getBoolean("ASYNC", false);
            final String videoInfo = bundle.getString("VIDEO_INFO", "");
            addToBookmark(url, title, WebVideoInfo.PARSER.parse(videoInfo), showTips, async);
        }
    }


    @Override
    public void onNotification(int msgId, Message msg) {
    }
}

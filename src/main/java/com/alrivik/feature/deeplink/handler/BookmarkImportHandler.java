/*
 * Runs a bookmark import started from a deep link. It first shows a confirmation dialog. When the
 * user confirms, it reads a url from the link's extra JSON, sends a signed GET request, and shows
 * a loading dialog that cannot be cancelled. BookmarkImportCallback sends the outcome back through
 * the two static helpers. On success, handleImportResponse saves the returned tree of bookmarks.
 * showResultDelayed then closes the loading dialog and shows the toast, each after a minimum
 * delay. The startTime field is shared by all of these: 0 means the user never confirmed, and any
 * other value is the base for every delay and duration.
 */
package com.alrivik.feature.deeplink.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import urlsign.UrlSigner;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.qrcode.QrCodeStats;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkImportHandler implements CachedAdMatcher {
    /**
     * Loading dialog shown while the request runs. It stays null if the user never confirms or if
     * parsing throws first, and showResultDelayed then skips the dismissal.
     */
    private LoadingDialog dialog;
    /**
     * Time in millis at which the user confirmed. The dismiss listener reads 0 as "cancelled
     * without confirming", and showResultDelayed and showImportResult measure elapsed time from
     * this value.
     */
    private long startTime = 0;

    /**
     * Shows the confirmation dialog, records a display stat and returns true straight away. The
     * import itself only starts from the click listener.
     */
    @Override
    public boolean matches(AdRequestParams deepLink) {
        ProDialog3 dlg = new ProDialog3(AppContextHolder.getContext(), false, false);
        dlg.setTitleText(ResourceUtil.getString(R.string.bookmark_import_ask_tip));
        dlg.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 il, int id, Object context) {
                // Only the second-slot button starts the import; any other click falls through and
                // returns false.
                if (id == ProDialog4.secondSlotId) {
                    // This is set before parsing, so even a malformed link makes startTime
                    // non-zero and stops the dismiss listener from recording a cancel.
                    startTime = System.currentTimeMillis();
                    try {
                        // The extra JSON is URL-decoded before parsing. A missing "url" key makes
                        // getString throw; the catch below swallows it, so no request is sent and
                        // no loading dialog appears.
                        JSONObject json = new JSONObject(URLDecoder.decode(deepLink.getExtraJson(), "UTF-8"));
                        String url = json.getString("url");
                        sendImportRequest(url);
                        dialog = new LoadingDialog(AppContextHolder.getContext());
                        dialog.show();
                    } catch (Exception e) {
                        // ignore
                    }
                }
                return false;
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A zero startTime means the dialog closed without confirmation, so status "2" is
                // recorded here. Success and error statuses are recorded later, in
                // showImportResult.
                if (startTime == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("", "bookmark");
                    map.put("status", "2");
                    StatAgent.trackEventWithPriorityAndMap(19999, QrCodeStats.bookmarkDownloadStat, map);
                }
            }
        });
        dlg.show();
        // 埋点扫码展示
        Map<String, String> map = new HashMap<>();
        map.put("", "bookmark");
        // Recorded after show(), once per matches call, whatever the user chooses next.
        StatAgent.trackEventWithPriorityAndMap(19999, QrCodeStats.scanBookmarkStat, map);
        return true;
    }

    /**
     * SneakyThrows lets the checked UnsupportedEncodingException from URLEncoder.encode escape
     * unchecked. The caller's try/catch in the click listener absorbs it.
     */
    @SneakyThrows
    private void sendImportRequest(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        // With no query parameters, a "?" is appended so that signed parameters form a query
        // string.
        Map<String, String> param = URLUtil.parseUrlParams(urlString);
        if (param.isEmpty()) {
            urlString = urlString + "?";
        } else {
            urlString = urlString + "";
        }
        // replaceFirst turns the first "?&" into "?". For example, "a?&x=1" becomes "a?x=1", which
        // drops an empty first parameter that follows the appended "?".
        String url = UrlSigner.sign(urlString, false, false)
                .replaceFirst("\\?&", "\\?");
        String utdid = URLEncoder.encode(UtdidProvider.getUtdid(false), "UTF-8");
        String time = String.valueOf(System.currentTimeMillis());
        // The token encrypts the encoded utdid together with "&time=" and the same time value that
        // is then sent as the time parameter. Both values must come from this one timestamp.
        String tk = URLEncoder.encode(EncryptHelper.encrypt(utdid + "&time=" + time), "UTF-8");
        // Resulting shape: signed url + "&time=<millis>&sign=<url-encoded token>".
        url = url + "&time=" + time + "&sign=" + tk;
        // The request runs asynchronously. BookmarkImportCallback reports back through
        // handleImportResponse(handler, text) or notifyImportResult.
        Http.get(url)
                .callback(new BookmarkImportCallback(this))
                .enqueue();
    }

    /**
     * Success requires both "success" true and "code" 1; a missing code defaults to -999. Any
     * other code is passed on for the message switch. Any exception, including a missing "data"
     * array or a failure while saving, reports -999. Bookmarks already added before such a failure
     * stay added.
     */
    private void handleImportResponse(String responseText) {
        if (TextUtils.isEmpty(responseText)) {
            showResultDelayed(false, -999);
            return;
        }
        try {
            JSONObject json = new JSONObject(responseText);
            boolean success = json.optBoolean("success", false);
            int code = json.optInt("code", -999);
            if (success && code == 1) {
                // Starts at depth 1 under parent id 0, so only top-level folders in the response
                // become new folders.
                saveBookmarks(json.getJSONArray("data"), 1, 0);
                showResultDelayed(true, 1);
            } else {
                showResultDelayed(false, code);
            }
        } catch (Exception e) {
            showResultDelayed(false, -999);
        }
    }

    /**
     * Maps error codes to messages: -3, -4 and -5 mean an expired code, -1 and -2 a parse error,
     * and -999 or any other code the general failure text. The stat status is "1" on success, or
     * else the raw code.
     */
    private void showImportResult(boolean success, int errorCode) {
        String msg;
        if (success) {
            msg = ResourceUtil.getString(R.string.bookmark_import_success_tip);
        } else {
            switch (errorCode) {
                default:
                    msg = ResourceUtil.getString(R.string.bookmark_import_fail_tip);
                    break;
                case -5:
                case -4:
                case -3:
                    // 二维码已过期，请重试
                    msg = ResourceUtil.getString(R.string.bookmark_import_expire_tip);
                    break;
                case -1:
                case -2:
                    msg = ResourceUtil.getString(R.string.bookmark_import_parse_error_tip);
                    break;
                case -999:
                    msg = ResourceUtil.getString(R.string.bookmark_import_fail_tip);
                    break;
            }
        }
        ToastManager.getInstance().showToast(msg, 0);
        // 埋点，书签导入结果
        Map<String, String> map = new HashMap<>();
        map.put("", "bookmark");
        map.put("status", success ? "1" : String.valueOf(errorCode));
        StatAgent.trackEventWithPriorityAndMap(19999, QrCodeStats.bookmarkDownloadStat, map);
        // Measured from confirmation, so it includes the delay of at least 1100 ms that
        // showResultDelayed adds before calling this.
        long costTime = System.currentTimeMillis() - startTime;
        if (success) {
            // Broadcast only on success, after the toast.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_BOOKMARK_IMPORTED, 0, 0, 0);
            // 统计导入耗时
            StatAgent.sendImportantStatPairs("bookmark", "import_pc", "time", String.valueOf(costTime));
        }
    }

    /**
     * @param data   当前处理的书签数据
     * @param dep    当前的书签层级。
     * @param parent 当前书签层级的父文件夹，是后面保存新书签的依据。
     */
    private void saveBookmarks(JSONArray data, int dep, long parent) throws Exception {
        // Null or empty arrays end the recursion, for example a folder with no "children" key.
        if (null == data || data.length() == 0) {
            return;
        }
        // Walks the array from last to first, so items are added in reverse JSON order.
        for (int i = data.length() - 1; i >= 0; --i) {
            JSONObject obj = data.optJSONObject(i);
            if (null == obj) {
                continue;
            }
            String title = obj.optString("title", "");
            String url = obj.optString("url", "");
            boolean isFolder = obj.optBoolean("isfolder", false);
            if (isFolder) {
                // Only depth-1 folders are created. Deeper folders reuse the enclosing folderId,
                // which flattens their contents. For example, top folder "Work" becomes
                // "Work"+postfix under the root, and the bookmarks of its subfolder "Docs" land in
                // that same folder.
                long folderId = parent;
                if (dep == 1) {
                    // 增加文件夹
                    String folderName = title + ResourceUtil.getString(R.string.bookmark_import_folder_postfix);
                    // A folder with the same name under the same parent is reused, so importing
                    // again merges into it instead of duplicating it.
                    boolean exist = BookmarkManager.getInstance().hasFolderName(folderName, parent);
                    if (!exist) {
                        BookmarkItem folder = BookmarkItem.createFolder(folderName, 0L, System.currentTimeMillis());
                        folder.parentId = parent;
                        folderId = BookmarkManager.getInstance().addBookmark(folder);
                    } else {
                        BookmarkItem parentFolder = BookmarkManager.getInstance().getBookmark(folderName, parent);
                        // If the lookup returns null, folderId stays equal to parent and the
                        // children go into the parent.
                        if (parentFolder != null) {
                            folderId = (int) parentFolder.luid;
                        }
                    }
                }
                JSONArray child = obj.optJSONArray("children");
                saveBookmarks(child, dep + 1, folderId);
            } else {
                // 去重
                boolean exist = BookmarkManager.getInstance().hasUrl(url, parent);
                if (!exist) {
                    BookmarkItem bookmark = BookmarkItem.createBookmark(title, url, null, System.currentTimeMillis());
                    bookmark.parentId = parent;
                    BookmarkManager.getInstance().addBookmark(bookmark);
                }
            }
        }
    }

    /**
     * Both posted tasks use thread id 2. costTime is taken once, at call time. Example for success
     * at 300 ms: the loading dialog closes after 700 more ms, at 1000 ms, and the toast follows
     * after 800 ms, at 1100 ms. At 1500 ms both happen at once.
     */
    private void showResultDelayed(boolean success, int errorCode) {
        long now = System.currentTimeMillis();
        long costTime = now - startTime;
        // 导入成功时加载框至少显示 1 秒
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // A null dialog means it was never shown. Only the dismissal is skipped; the
                // result is still shown below.
                if (dialog != null) {
                    if (!success) {
                        dialog.dismiss();
                    } else {
                        if (costTime > 1000) {
                            dialog.dismiss();
                        } else {
                            ThreadManager.postDelayed(2, new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 1000 - costTime);
                        }
                    }
                }
            }
        });
        // 开始导入至少 1100ms 后再显示结果
        long delay = 1100 - costTime;
        // Clamps the delay to 0 once 1100 ms have already passed.
        if (delay < 0) {
            delay = 0;
        }
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                showImportResult(success, errorCode);
            }
        }, delay);
    }


    /** For BookmarkImportCallback (the request's HttpCallback): the import failed or finished with errorCode. */
    static void notifyImportResult(BookmarkImportHandler handler, boolean success, int errorCode) {
        // Network failures use the same delayed path, so the loading dialog's timing matches that
        // of a parsed failure.
        handler.showResultDelayed(success, errorCode);
    }

    /** For BookmarkImportCallback: a successful response body to import. */
    static void handleImportResponse(BookmarkImportHandler handler, String responseText) {
        handler.handleImportResponse(responseText);
    }

    /**
     * Loading dialog: a full-width row 212dp high holding a looping Lottie animation and two tip
     * lines. Back presses and outside taps do not close it; showResultDelayed dismisses it.
     */
    class LoadingDialog extends BaseProDialog {

        private LottieAnimationViewEx animationView;
        private TextView tipView1;
        private TextView tipView2;

        public LoadingDialog(Context context) {
            super(context);
            View view = getLayoutInflater().inflate(R.layout.bookmark_import_loading_dialog, null);
            ProDialog4 row = addNewRow();
            int w = ResourceUtil.screenWidth;
            int h = DimenUtil.dpToPx(212.0f);
            row.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));

            animationView = (LottieAnimationViewEx) findViewById(R.id.bookmark_import_loading_anim);
            tipView1 = (TextView) findViewById(R.id.bookmark_import_loading_tip1);
            tipView2 = (TextView) findViewById(R.id.bookmark_import_loading_tip2);
            {
                animationView.loop(true);
                // The image folder and the animation JSON are loaded from the app assets, and the
                // images the animation refers to are resolved inside that folder.
                animationView.setImageAssetsFolder("lottie/bookmark_import_loading/images");
                animationView.setAnimation("lottie/bookmark_import_loading/data.json");
                animationView.playAnimation();
                int color = ResourceUtil.getColor("default_maintext_gray");
                tipView1.setTextColor(color);
                tipView1.setText(R.string.bookmark_import_loading_tip1);
                color = ResourceUtil.getColor("default_commentstext_gray");
                tipView2.setTextColor(color);
                tipView2.setText(R.string.bookmark_import_loading_tip2);
            }

            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
        }

    }
}

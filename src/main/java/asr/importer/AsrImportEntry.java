/*
 * Turns external files into a request to open the import page. File paths become JSON items tagged
 * by media kind, and the payload is encoded into a URL that is sent as an open-url message.
 * handleExternalIntent claims launches marked as external imports; it shows login with a deferred
 * action when the user is signed out, and otherwise dispatches at once. dispatchAction posts an
 * ImportIntentRunnable, which goes through the storage permission and URI parsing classes and ends
 * back in importFilePath.
 */
package asr.importer;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.asr.AsrStat;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;
import app.filebrowser.FileExtUtil;
import codec.UrlCodec;

public class AsrImportEntry {
    /**
     * Wraps one path in a single-element list so it follows the same page-opening path as a batch
     * import.
     */
    public static void importFilePath(String filePath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);
        openImportPage(list);
    }

    /**
     * The raw list goes straight to openImportPage, which iterates it as strings, so each element
     * must be a String path or the loop throws ClassCastException.
     */
    public static void importFileList(List fileDataBeans) {
        openImportPage(fileDataBeans);
    }

    /**
     * The three handled actions are treated the same, as a 100 ms delayed post to ThreadManager
     * queue 2; any other action, including null, is ignored without feedback.
     */
    private static void dispatchAction(Intent intent, String action) {
        // 分享
        if (Intent.ACTION_SEND.equalsIgnoreCase(action)) {
            ThreadManager.postDelayed(2,
                    new ImportIntentRunnable(intent), 100L);
            // 通过选择文件方式获取到的Uri
        } else if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
            ThreadManager.postDelayed(2,
                    new ImportIntentRunnable(intent), 100L);

            // 多文件分享
        } else if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(action)) {
            ThreadManager.postDelayed(2,
                    new ImportIntentRunnable(intent), 100L);
        }
    }
    /**
     * 判断是否是外部导入的Intent，处理通过外部Intent启动APP时的导入逻辑.
     *
     * @return true为外部导入，false为其他Intent
     */
    public static boolean handleExternalIntent(Intent intent, Bundle notify) {
        // An intent is claimed only when the notify bundle's alias equals ASR_EXTERNAL_IMPORT,
        // ignoring case; a null bundle returns false without reading the intent.
        if (notify != null && "ASR_EXTERNAL_IMPORT".equalsIgnoreCase(
                notify.getString("alias"))
        ) {
            // 确定是指定的外部导入的Intent
            String action = intent.getAction();
            // 判断用户登录状态
            AccountManager am = AccountManager.getInstance();
            // The action was read before this branch, so the deferred login action replays the
            // same action against the same intent.
            if (!am.isLoggedIn()) {
                // 未登录执行登录逻辑，登录后执行导入操作
                AccountDefine.LoginEntry loginEntry = AccountDefine.LoginEntry.KK_TINGJI;
                AccountDefine.BindEntry bindEntry = AccountDefine.BindEntry.KK_TINGJI;
                DialogConfig config = new DialogConfig();
                config.setShowing(false);
                config.setAccountDefine(
                        new AccountDefine<>(
                                AccountDefine.Style.DEFAULT,
                                AccountDefine.CallMethod.MSG,
                                loginEntry,
                                bindEntry
                        ));
                config.setTitle("2");
                // 登录成功后，执行的action
                config.setAction(() -> dispatchAction(intent, action));
                // The login request goes out as a message carrying the config; the import is not
                // run here but left to the config's action.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_LOGIN, 0, 0, config);

            } else {
                // 已登录执行导入操作
                dispatchAction(intent, action);
            }
            // True means the intent was claimed, whether the import ran now or waits on login.
            return true;
        } else {
            return false;
        }

    }

    /**
     * Builds the qk_params payload: view mode immerse, action import_list, one item per path, and
     * statParams entry third_app.
     */
    private static void openImportPage(List<String> fileList) {
        // 打开外部文件导入的flutter页面
        JSONObject js = new JSONObject();
        JSONObject viewMode = new JSONObject();
        viewMode.put("immerse", true);
        js.put("flutter_view_mode", viewMode);
        JSONArray arr = new JSONArray();
        // An empty list still opens the page, with an empty items array, after reporting
        // no_file_match.
        if (!fileList.isEmpty()) {
            for (String filePath : fileList) {
                JSONObject json = new JSONObject();
                json.put("file_path", filePath);
                String fileType = FileExtUtil.getInstance().getMimeType(filePath);
                // Video is checked before audio, so a file matching both gets extract_audio; a
                // file matching neither is added with only file_path.
                if (FileExtUtil.isVideo(fileType, filePath)) {
                    // 音视频待提取音频
                    json.put("item_action", "extract_audio");
                } else if (FileExtUtil.isAudio(fileType, filePath)) {
                    // 音频待导入
                    json.put("item_action", "import_audio");
                }
                arr.add(json);
            }
        } else {
            // 外部传入文件为空的统计
            AsrStat.reportImportResult("import_list", "", "no_file_match");
        }
        js.put("action", "import_list");
        js.put("items", arr);
        JSONObject statParams = new JSONObject();
        statParams.put("entry", "third_app");
        js.put("statParams", statParams);
        String route = "/clouddrive/asr_main_list";
        // The whole JSON is serialised, encoded with UrlCodec and added as the qk_params parameter
        // on the flutter route URL.
        String url = URLUtil.addParam((new StringBuilder())
                .append("https://www.portal.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=")
                .append(route)
                .toString(), "qk_params", UrlCodec.encode(js.toJSONString()), true);

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, url);
    }
}

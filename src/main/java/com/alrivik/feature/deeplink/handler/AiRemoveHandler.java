/*
 * Turns a deep link carrying a cached image id into a remover scan task. matches decodes the
 * cacheIds extra as a URL-encoded JSON array and takes its first element. It defaults tab_id to
 * ai_tools and hands off to removeObject. removeObject picks the title, auto-save flag, stats key
 * and remove scene from ai_type, then posts the built task with START_SCAN_TASK.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.net.URLDecoder;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;
import app.scan3.ScanTaskBuilder;
import renneto.RenneToKeys;

public class AiRemoveHandler implements CachedAdMatcher {

    /**
     * Returns true once the message is posted. ai_type filter_watermark and erase_passerby turn
     * auto-save on; any other value, null included, falls to the general remover with auto-save
     * off.
     */
    public static boolean removeObject(String cacheId, String aiType, String entry, String tabId) {
        String taskTitle;
        boolean saveAfterEdit;
        String statsKey;
        String removeType;
        if ("filter_watermark".equals(aiType)) {
            taskTitle = "watermark_remover";
            saveAfterEdit = true;
            statsKey = "camera_eraser_watermark";
            removeType = "watermark_remover";
        } else if ("erase_passerby".equals(aiType)) {
            taskTitle = "human_remover";
            saveAfterEdit = true;
            statsKey = "camera_eraser_passerby";
            removeType = "erase_passerby";
        } else {
            taskTitle = "object_remover";
            saveAfterEdit = false;
            statsKey = "camera_eraser_all";
            removeType = "general_remove";
        }

        ScanTaskBuilder builder = new ScanTaskBuilder();
        builder.setMode(tabId);
        builder.setTitle(taskTitle);
        builder.setDocName(cacheId);
        builder.setFromCamera(true);
        builder.setAutoSave(saveAfterEdit);
        builder.setCameraMode(statsKey);
        builder.setScanScene("photo_ai");
        builder.setRemoveScene(removeType);
        builder.setPageTitle("general_remover");
        // Each call gets a fresh id from generateTaskId as the summary.
        builder.setSummary(PaperNodeTask.generateTaskId());
        builder.putConfig(StudyCameraWindowConfig.QC_MODE, "normal");
        builder.putConfig(RenneToKeys.KEY_STYLE, "default");
        builder.putConfig(RenneToKeys.KEY_ENTRY, entry);

        EventDispatcher.getInstance().sendMessage(MessageIds.START_SCAN_TASK, 0, 0, builder);
        return true;
    }

    @Override
    public boolean matches(AdRequestParams deepLink) {
        String cacheIds = deepLink.getExtra("cacheIds");
        String aiType = deepLink.getExtra("ai_type");
        String entry = deepLink.getExtra("entry");
        String tabId = deepLink.getExtra("tab_id");
        if (TextUtils.isEmpty(tabId)) {
            tabId = "ai_tools";
        }
        // Without cacheIds the link is not handled. A missing tab_id is not fatal because it was
        // defaulted just above.
        if (TextUtils.isEmpty(cacheIds)) return false;
        String cacheId = null;
        // cacheIds arrives URL-encoded: %5B%22abc%22%5D decodes to ["abc"] and yields abc. A
        // decode or parse failure, or an empty array where getString(0) throws, leaves cacheId
        // null, so the link is rejected below.
        try {
            String link = URLDecoder.decode(cacheIds, "UTF-8");
            cacheId = JSON.parseArray(link).getString(0);
        } catch (Exception e) {
        }
        if (cacheId == null) return false;

        return removeObject(cacheId, aiType, entry, tabId);
    }
}

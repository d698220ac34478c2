/*
 * Keeps the history tags shown on the search page in one instance created through a holder class.
 * addHistoryAndRefresh2 stores a query in InputHistoryManager1 and then triggers a refresh. Unless
 * the web interceptor is bypassed, it posts an InputHistoryRefreshTask that rebuilds the tags and
 * hands them back through replaceTags; otherwise it posts a refresh message. It also caches a
 * switch value read from remote config.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import history.InputHistoryManager1;
import logging.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.ai.search.SearchPageModel;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class InputHistoryManager {

    /**
     * getTags returns this list itself, not a copy, and replaceTags changes its contents in place.
     */
    private final List<InputHistoryTagBean> tagList;
    private String cachedSwitchValue = null;

    InputHistoryManager(ConstructorToken token) {
        this.tagList = new ArrayList<>();
    }

    /**
     * Clears and refills the same list, then reports its new size for layout, so holders of
     * getTags see the new tags.
     */
    public static void replaceTags(final InputHistoryManager manager, final List<InputHistoryTagBean> tags) {
        manager.tagList.clear();
        manager.tagList.addAll(tags);
        SearchPageModel.INSTANCE.dispatchLayoutValue(manager.tagList.size());
    }

    public static InputHistoryManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns -1 without storing or refreshing when text is null or empty; otherwise returns the
     * id from the store.
     */
    public int addHistoryAndRefresh2(String text, String content, String modality, WebWindowParams request) {
        Logger2.debug("InputHistoryManager", "addHistoryAndRefresh() called with: text = [" + text + "], url = [" + content + "], modality = [" + modality + "]");
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        int id = InputHistoryManager1.getInstance().addHistoryWithBatch(text, content, true, false, modality, request);
        // Only one of the two refresh paths runs per add.
        if (!SearchWebInterceptor.isBypass()) {
            ThreadManager.post(0, new InputHistoryRefreshTask(this));
        } else {
            EventDispatcher.getInstance().post(MessageIds.REFRESH_INPUT_HISTORY);
        }
        return id;
    }

    /**
     * The config is read once and cached, and a blank cached value makes it read again. Only "1"
     * enables the switch, and "1" is the default when the config is unset.
     */
    public boolean isOptSwitchEnabled() {
        if (StringUtils2.isBlank(cachedSwitchValue)) {
            cachedSwitchValue = PelreTo.getString("cms_enable_input_history_opt_switch", "1");
        }

        return StringUtils2.equalsNullSafe("1", cachedSwitchValue);
    }

    public List<InputHistoryTagBean> getTags() {
        return tagList;
    }

    /**
     * The instance is built when the holder is first used; the token passed is null and the
     * constructor ignores it.
     */
    static class InstanceHolder {
        static InputHistoryManager instance = new InputHistoryManager(null);
    }
}

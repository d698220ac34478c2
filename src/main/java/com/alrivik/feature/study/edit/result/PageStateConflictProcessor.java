/*
 * Decides whether an edit request clashes with the current state of a page, and clears the
 * clashing state when a request is applied. A table maps exact request classes to the states they
 * conflict with. hasConflict reads the page under a lock passed in by the owner, and applyConflict
 * resets the expected page state. Every class in the table lists only HAS_STATIC_REPLACE, so
 * HAS_SIGN never causes a conflict with the shown entries.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.MutablePaperPageData;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.OriginImageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageContentUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.domain.model.update.TranslateUpdate;

import app.study.update.FlagUpdateModel;
import app.study.update.SplitPagesUpdateModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 这里记录了各个场景下不同冲突处理
 */
class PageStateConflictProcessor {

    /**
     * Supplied by the owner; page fields are read here only while holding it.
     */
    private final Object lock;

    public PageStateConflictProcessor(Object lock) {
        this.lock = lock;
    }

    private enum State {
        HAS_STATIC_REPLACE,
        HAS_SIGN
    }

    /**
     * key : 请求类型
     * value : 冲突的状态
     * 当前请求与之冲突的状态
     */
    private final HashMap<Class<? extends EditRequest>, List<State>> conflictStates = new HashMap<>();

    {
        conflictStates.put(OriginImageRequest.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(PageUpdateFilter.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(PageContentUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(SplitPagesUpdateModel.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(FlagUpdateModel.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(PageUpdateHandwrite.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(PageUpdateWatermark.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(StaticReplaceRequest.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        conflictStates.put(TranslateUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
    }


    /**
     * 请求是否与数据冲突的
     */
    public boolean hasConflict(@NonNull EditRequest request, @NonNull MutablePaperPageData page) {
        // The lookup uses the exact runtime class, so a subclass of a listed request is not found
        // and reports no conflict.
        List<State> conflicts = conflictStates.get(request.getClass());
        if (conflicts == null || conflicts.isEmpty()) {
            return false;
        }
        List<State> states = new ArrayList<>();
        synchronized (lock) {
            // A page gets at most one state: with extraData set it is HAS_STATIC_REPLACE even if a
            // paper style is also present. Example: a PageUpdateFilter on a page with extraData
            // returns true.
            if (page.getExtraData() != null) {
                states.add(State.HAS_STATIC_REPLACE);
            } else if (page.getPaperStyle() != null) {
                states.add(State.HAS_SIGN);
            }
        }
        for (State conflict : conflicts) {
            if (states.contains(conflict)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 解决应用这次操作的时候，设置与当前不冲突的状态。
     */
    public void applyConflict(EditRequest request, ExpectPageState pageState) {
        List<State> states = conflictStates.get(request.getClass());
        synchronized (lock) {
            if (states == null) {
                return;
            }
            // For any listed request the expected static replacement is set to null; unlisted
            // classes leave pageState untouched.
            if (states.contains(State.HAS_STATIC_REPLACE)) {
                pageState.setStaticReplacement(null);
            }
        }
    }

}

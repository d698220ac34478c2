/*
 * Keeps at most one tip text per tip type and publishes the text of the highest-priority tip
 * through a LiveData, or null when none remain. postTip hands each update to ThreadManager.post,
 * and the posted task calls refreshTip. refreshTip rewrites the map entry for the type, sorts the
 * remaining tips with PriorityComparator and posts the winner's text. Observers see only the top
 * tip, so a TopicEdit tip hides an OCREdit tip until the TopicEdit text is cleared.
 */
package com.alrivik.feature.study.edit.toppop;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class TopPopTipsVModel {
    // 优先级最高的显示
    public static class PopTip {
        private final PopType type;
        private final String text;

        public PopTip(PopType type, String text) {
            this.type = type;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public PopType getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PopTip)) return false;
            PopTip popTip = (PopTip) o;
            return type == popTip.type &&
                    Objects.equals(text, popTip.text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, text);
        }
    }

    public enum PopType {
        /**
         * A higher number wins, so 10 outranks 1.
         */
        TopicEdit(10),

        OCREdit(1);

        final int mPriority;

        PopType(int priority) {
            this.mPriority = priority;
        }

        public int getPriority() {
            return mPriority;
        }
    }

    private final Comparator<PopTip> comparator = new PriorityComparator();

    private final MutableLiveData<String> tipLiveData = new MutableLiveData<>();

    /**
     * Keyed by type, so a new text for a type replaces the previous one instead of adding a second
     * tip.
     */
    private final HashMap<PopType, PopTip> tips = new HashMap<>();

    public static void refreshTip(TopPopTipsVModel model, String newTip, PopType type) {
        // Null or empty text clears that type's tip instead of storing it.
        if (TextUtils.isEmpty(newTip)) {
            model.tips.remove(type);
        } else {
            model.tips.put(type, new PopTip(type, newTip));
        }
        final ArrayList<PopTip> tipsList = new ArrayList<>(model.tips.values());
        Collections.sort(tipsList, model.comparator);
        if (!tipsList.isEmpty()) {
            // postValue hands the value to observers on the main thread, so this method may run on
            // another thread.
            model.tipLiveData.postValue(tipsList.get(0).getText());
        } else {
            // Null tells observers that no tip is left.
            model.tipLiveData.postValue(null);
        }
    }

    public MutableLiveData<String> getTipLiveData() {
        return tipLiveData;
    }

    public void postTip(@NonNull PopType type, @Nullable String tip) {
        Logger2.assertTrue(type != null);
        // A null type is dropped without any update.
        if (type == null) {
            return;
        }
        ThreadManager.post(2, () -> refreshTip(TopPopTipsVModel.this, tip, type));
    }

}

package com.alrivik.feature.study.testpaper.presenter;

import androidx.annotation.NonNull;

import app.sticker.IconNode;

import com.alrivik.feature.study.imageocr.view.OcrImageView;
import com.alrivik.feature.study.imageocr.view.TouchTarget;
import com.alrivik.feature.study.imageocr.view.ViewStateListener;

import topic.TopicLayoutHolder;

/**
 * A touch target and state listener drawn over the OCR image view, which reports taps on topic
 * boxes.
 */
public interface TopicEditView extends TouchTarget, ViewStateListener {

    void setOnTopicEditListener(OnTopicEditListener listener);

    void setTargetImageView(OcrImageView targetImageView);

    boolean isShowing();

    interface OnTopicEditListener {

        /**
         * Called when a topic box is tapped for selection. Both arguments are non-null.
         */
        void onTopicSelected(@NonNull TopicLayoutHolder composition, @NonNull IconNode item);

        void onReEdit(@NonNull TopicLayoutHolder composition, @NonNull IconNode clipNode);

    }

    interface TopicTouchListener {
    }
}

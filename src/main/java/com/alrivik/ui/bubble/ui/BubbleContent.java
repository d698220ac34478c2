/*
 * Base class for the view that fills one bubble. bind stores the item as the record and passes its
 * content on. JSON data goes to bindConfig. Content that is an instance of the subclass's
 * getModelClass goes to bindModel. Any other content, and any exception from either call, is only
 * logged. notifyDismiss forwards to the record's listener, so it does nothing until bind has
 * accepted an item.
 */
package com.alrivik.ui.bubble.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.bubble.BubbleItem;
import bubbleapi.BubbleDelegate;
import app.context2.Logger2;

public abstract class BubbleContent<T extends BubbleItem.BubbleContent> {
    private final Context context;
    protected BubbleDelegate delegate;
    private BubbleItem record;

    BubbleContent(@NonNull Context context, @NonNull BubbleDelegate host) {
        this.delegate = host;
        this.context = context;
    }

    /**
     * A null item or null content returns before record is set, so any earlier record stays. A
     * non-null item is stored before dispatch, so getRecord returns it even when binding then
     * fails.
     */
    void bind(BubbleItem bubbleItem) {
        if (bubbleItem == null || bubbleItem.getContent() == null) {
            return;
        }
        this.record = bubbleItem;
        try {
            if (bubbleItem.getContent() instanceof BubbleItem.JsonBubbleData) {
                bindConfig((BubbleItem.JsonBubbleData) bubbleItem.getContent());
            } else {
                Class clazz = getModelClass();
                // A subclass that returns null here takes no typed model, and the content is
                // dropped without a log.
                if (clazz == null) {
                    return;
                }
                // isInstance guards the cast below, so a mismatched model is logged instead of
                // throwing ClassCastException.
                if (clazz.isInstance(bubbleItem.getContent())) {
                    bindModel((T) bubbleItem.getContent());
                } else {
                    Logger2.error("bind data fail " + bubbleItem.getContent().getClass() + " is not assignable from " + clazz);
                }
            }
        } catch (Exception e) {
            Logger2.error("bind data fail", e);
        }

    }

    protected abstract Class<T> getModelClass();

    protected abstract void bindModel(T value);

    protected abstract void bindConfig(BubbleItem.JsonBubbleData jsonConfig);

    public abstract View getView();

    public abstract void refreshTheme();

    public Context getContext() {
        return context;
    }

    public BubbleItem getRecord() {
        return record;
    }

    /**
     * The listener is called only if bind stored a record and that record has a listener. Each
     * call fires onDismiss again.
     */
    public void notifyDismiss(int reason) {
        if (record != null && record.getListener() != null) {
            record.getListener().onDismiss();
        }
    }
}

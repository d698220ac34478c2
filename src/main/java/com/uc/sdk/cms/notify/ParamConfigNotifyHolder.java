/*
 * Pulls a single string parameter out of a config item and forwards it to a ParamConfigListener on
 * the UI thread. Two filters apply in turn: isChanged compares whole items, then notifyChanged
 * compares the extracted string with lastValue. An item that changes without changing its value
 * therefore produces no callback.
 */
package com.uc.sdk.cms.notify;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import app.util5.StringUtils2;

public class ParamConfigNotifyHolder extends BaseNotifyHolder<String> {

    public ParamConfigListener listener;
    public String lastValue;

    public ParamConfigNotifyHolder(ParamConfigListener l) {
        this.listener = l;
    }

    @Override
    public BaseConfigListener getListener() {
        return this.listener;
    }

    @Override
    public void onItemChanged(final String resCode, CMSDataItem item) {
        if (!isChanged(item)) {
            return;
        }

        cachedItem = item;
        // The value is the "value" field of the first JSON object in item.items. It stays null
        // when the item, its list or that object is missing, or when reading it throws.
        String value = null;
        try {
            if (item != null && item.items != null && !item.items.isEmpty()) {
                JSONObject json = item.items.get(0);
                if (json != null) {
                    value = json.getString("value");
                }
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
        // Null items or non-blank values reach notifyChanged; a blank value from a non-null
        // item is not forwarded here.
        if (cachedItem == null || !StringUtils2.isBlank(value)) {
            notifyChanged(resCode, value);
        }
    }

    @Override
    public void onItemRemoved(final String resCode) {
        // lastValue is not cleared here, so a later value is still compared against the one held
        // before removal.
        TaskExecutor.getInstance().executeOnUi(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onParamChanged(resCode, null, true);
                }
            }
        });
    }

    public void notifyChanged(final String resCode, final String value) {
        // While lastValue is empty every call notifies; after that, a value StringUtils2.isSame
        // matches to lastValue returns early. Example: with lastValue null, "a" notifies and
        // stores "a", and a following matching "a" is dropped.
        boolean needNotify = true;
        if (!StringUtils2.isEmpty(lastValue)) {
            needNotify = !StringUtils2.isSame(lastValue, value);
        }
        if (!needNotify) {
            return;
        }
        // lastValue is updated on the calling thread before posting, so the next comparison does
        // not wait for the UI callback to run.
        lastValue = value;

        TaskExecutor.getInstance().executeOnUi(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onParamChanged(resCode, value, false);
                }
            }
        });
    }
}

/*
 * Handles messages with what 4 that carry a Pair of slot id and attribute map, and commits them to
 * CoreStats for a sampled share of calls. The share is a percentage read from a global setting.
 */
package org.chromium.base.wpkbridge;

import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Random;

import org.chromium.base.global_settings.GlobalSettings2;
import org.chromium.stats.CoreStats;

public final class CoreStatsCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object message) {
        Pair pair = (Pair) message;
        try {
            Message token = (Message) pair.first;
            Message callback = (Message) pair.second;
            Object data = token.obj;
            if (token.what == 4 && (data instanceof Pair)) {
                Pair<Object, Object> pairData = (Pair<Object, Object>) data;
                Object key = pairData.first;
                Object val = pairData.second;
                if (key instanceof String && val instanceof HashMap) {
                    String slotId = (String) key;
                    HashMap<String, String> attrs = (HashMap<String, String>) val;

                    // The setting is clamped to 0..100 before sampling.
                    int sampleRate = GlobalSettings2.getIntSetting179();
                    if (sampleRate < 0) {
                        sampleRate = 0;
                    }
                    if (sampleRate > 100) {
                        sampleRate = 100;
                    }
                    Random rand = new Random();
                    // nextInt(100) yields 0..99, so a rate of 0 never commits and 100 always does.
                    // With a rate of 30, only draws 0..29 pass, which is about 30 percent.
                    if (rand.nextInt(100) < sampleRate) {
                        if (slotId != null && attrs != null) {
                            CoreStats.commit(slotId, attrs);
                        }
                    }
                }
            }
            // The reply message's payload is cleared for every input, including ignored ones. A
            // null second element makes this throw, and the exception is rethrown unchecked.
            callback.obj = null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Turns a three-argument load result into a single BooleanCallback call. The result code and
 * message are cast but never used for branching, so only the guide info decides what the callback
 * receives.
 */
package com.talvovex.home.tab.editor;

import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource;

import app.functions.BooleanCallback;
import app.functions.Function3;

import kotlin.Unit;

public final class TabDataLoadCallback implements Function3 {
    public final BooleanCallback tabLoadCallback;

    public TabDataLoadCallback(BooleanCallback booleanCallback) {
        this.tabLoadCallback = booleanCallback;
    }

    @Override
    public final Object invoke(Object code, Object message, Object info) {
        ((Integer) code).intValue();
        String msg = (String) message;
        RetouchGuidesResource.Info info2 = (RetouchGuidesResource.Info) info;
        Unit unit;
        BooleanCallback booleanCallback = this.tabLoadCallback;
        // Both branches forward the info unchanged, so a failed load with null info reaches the
        // callback as null whatever the code was.
        if (info2 != null) {
            booleanCallback.invoke(info2);
            unit = Unit.INSTANCE;
        } else {
            booleanCallback.invoke(null);
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}

/*
 * Receives the loaded guide data and, when it is home template data or a retouch guide info, posts
 * work with the template id and open params to ThreadManager. Any other result is only logged.
 */
package com.talvovex.home;

import android.util.Log;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource;
import com.ucweb.common.util.thread.ThreadManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TemplateDataCallback implements Function1<Object, Unit> {
    public final String templateId;
    public final OpenParams openParams;

    public TemplateDataCallback(final String templateId, final OpenParams openParams) {
        this.templateId = templateId;
        this.openParams = openParams;
    }

    @Override
    public final Unit invoke(final Object data) {
        if (!(data instanceof ASHomeIdeaTemplateData) && !(data instanceof RetouchGuidesResource.Info)) {
            Log.e("RetouchGuide", "Failed to get first banner image");
        } else {
            // The data, id and params are handed on as they are; the work runs on the
            // ThreadManager thread with id 2.
            ThreadManager.post(2, new ASHomeOpenParams$1(data, templateId, openParams));
        }
        // Unit is returned on both paths, so the caller sees no difference between success and
        // failure.
        return Unit.INSTANCE;
    }
}

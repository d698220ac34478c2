/*
 * Starts sharing a template as a Kotlin function. invoke registers the interact view as a listener
 * for GENERATE_SESSION and gives the view a new random UUID as its shareUniqueId. It then passes
 * the template and that id to ASDetailCommonUtils.shareTemplate$default.
 */
package com.talvovex.home.detail.card.widget;

import com.talvovex.home.detail.ASDetailCommonUtils;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

import java.util.UUID;

import analytics.EventRegistry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import event.NotificationIds;

public final class GenerateSessionAction implements Function0 {
    public final ASDetailCardInteractView interactView;
    public final ASHomeIdeaTemplateData template;

    public GenerateSessionAction(ASDetailCardInteractView interactView, ASHomeIdeaTemplateData template) {
        this.interactView = interactView;
        this.template = template;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ASHomeIdeaTemplateData aSHomeIdeaTemplateData = this.template;
        EventRegistry eventRegistry = EventRegistry.instance;
        ASDetailCardInteractView aSDetailCardInteractView = this.interactView;
        // The listener is registered before the id is set and sharing starts, so a notification
        // raised during shareTemplate can already reach the view.
        eventRegistry.addListener(String.valueOf(NotificationIds.GENERATE_SESSION), aSDetailCardInteractView);
        aSDetailCardInteractView.shareUniqueId = UUID.randomUUID().toString();
        // Mask 12 (binary 1100) marks the third and fourth parameters as defaulted, which is why
        // nulls are passed in their places.
        ASDetailCommonUtils.shareTemplate$default(ASDetailCommonUtils.INSTANCE, aSHomeIdeaTemplateData, aSDetailCardInteractView.shareUniqueId, null, null, 12, null);
        return Unit.INSTANCE;
    }
}

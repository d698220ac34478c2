/*
 * Handles a follow action as a Kotlin function. invoke passes the view's templateData to
 * ASHomeUtil.isOwnTemplate. When that returns true, it only calls updateFollowButton; otherwise it
 * calls reqFollowAuthor. In both cases it returns Unit.
 */
package com.talvovex.home.detail.card.widget;

import com.talvovex.home.ASHomeUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FollowAuthorAction implements Function0 {
    public final ASDetailCardInteractView interactView;

    public FollowAuthorAction(ASDetailCardInteractView interactView) {
        this.interactView = interactView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ASDetailCardInteractView aSDetailCardInteractView = this.interactView;
        if (ASHomeUtil.isOwnTemplate(aSDetailCardInteractView.templateData)) {
            aSDetailCardInteractView.updateFollowButton();
        } else {
            aSDetailCardInteractView.reqFollowAuthor();
        }
        return Unit.INSTANCE;
    }
}

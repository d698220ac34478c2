package com.alrivik.feature.searchpage.aivideo;

/**
 * Adapter that forwards each onTemplatesChanged, fired after an image is displayed, to its owner's
 * triggerPlayVisibleAnimation.
 */
class RefreshingTemplateAdapter extends QkEvoAiVideoTemplateAdapter {
    final AiVideoPresenter owner;

    RefreshingTemplateAdapter(AiVideoPresenter owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onTemplatesChanged() {
        AiVideoPresenter.triggerPlayVisibleAnimation(owner);
    }
}

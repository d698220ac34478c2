package aisearch.modelpicker

/**
 * Presenter of the AI model picker (AiSearchModelView.presenter). The view holds none today, so
 * no member is called on it.
 */
interface AiModelPresenter

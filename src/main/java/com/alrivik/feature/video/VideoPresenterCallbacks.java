package com.alrivik.feature.video;

import presenter.BasePresenter;
import message.MessageHandler;

/**
 * Marker type joining BasePresenter and MessageHandler.
 */
interface VideoPresenterCallbacks extends BasePresenter, MessageHandler {}

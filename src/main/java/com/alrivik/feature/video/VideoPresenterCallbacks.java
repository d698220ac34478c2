/*
 * Marker interface that combines BasePresenter and MessageHandler and declares no members of its
 * own.
 */
package com.alrivik.feature.video;

import presenter.BasePresenter;
import util.pool2.MessageHandler;

interface VideoPresenterCallbacks extends BasePresenter, MessageHandler {}

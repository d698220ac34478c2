package com.alrivik.feature.webwindow;

/** Navigation actions of web windows counted by StatHelper. */
public enum StatEvent {
    GO_BACK,
    GO_FORWARD
}

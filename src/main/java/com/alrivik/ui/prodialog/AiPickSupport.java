package com.alrivik.ui.prodialog;

/**
 * Marker type of the program's dialogs: {@link AbsProDialog} implements it; no caller uses a member of it.
 */
public interface AiPickSupport {
}

package com.alrivik.feature.webwindow.evmeza.model.cms;

/**
 * Declares no members; EvmeZaPelreTo.getInstance() provides the CMS config.
 */
public final class EvmeZaCmsHolder {
}

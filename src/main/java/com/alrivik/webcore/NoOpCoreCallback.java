/*
 * Implements WelleVex2CollapseClickListener.ParamCallback with an empty body, so it adds no
 * behavior of its own.
 */
package com.alrivik.webcore;

import coreparams.WelleVex2CollapseClickListener;

public final class NoOpCoreCallback implements WelleVex2CollapseClickListener.ParamCallback {
}

package com.uc.mirror.enhance;

/**
 * The app's hook for cast enhancement, kept by {@link EnhanceManager}. It declares nothing of its own: the app's
 * implementation only marks that enhancement is handled on the app side.
 */
public interface EnhanceHandler {
}

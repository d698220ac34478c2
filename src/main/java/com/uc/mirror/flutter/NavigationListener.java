package com.uc.mirror.flutter;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface NavigationListener {
}

/*
 * Declares no members; an instance is passed to CameraAccountManager.initInstance along with the
 * account delegate.
 */
package com.alrivik.feature.account;

public interface AccountConfig {
}

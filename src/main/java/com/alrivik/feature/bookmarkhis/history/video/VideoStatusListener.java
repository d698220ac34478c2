/*
 * Empty interface that declares no methods, so implementing it adds no members.
 */
package com.alrivik.feature.bookmarkhis.history.video;

public interface VideoStatusListener {
}

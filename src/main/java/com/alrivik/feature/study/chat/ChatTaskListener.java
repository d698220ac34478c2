/*
 * Declares an empty listener interface with no methods, so implementing it adds no behaviour.
 */
package com.alrivik.feature.study.chat;

public interface ChatTaskListener {
}

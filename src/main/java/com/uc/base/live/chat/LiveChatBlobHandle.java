/*
 * Empty marker type implemented by LiveChatBlobJni, with no members of its own.
 */
package com.uc.base.live.chat;

public interface LiveChatBlobHandle {
}

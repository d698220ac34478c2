package com.alrivik.chat.function;

/**
 * Empty interface that declares no members.
 */
public interface CmsFunctionSource {
}

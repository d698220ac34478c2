/*
 * Declares no members; it only extends protobuf's MessageLiteOrBuilder read-access contract.
 */
package com.alrivik.feature.flutter.plugin.db;

public interface AlbumDataOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}

/*
 * Gives an upgrade-response lite message or its builder one shared type, adding no field
 * accessors.
 */
package com.uc.upgrade.pb;

import com.google.protobuf.MessageLiteOrBuilder;

public interface UpgradeResponseOrBuilder extends
    MessageLiteOrBuilder {
}
